package com.cylania.strigoosetupapp

import kotlinx.serialization.Serializable

/**
 * Class definition for the strigoo log settings
 * @property logDetectionFlag the flag to activate or deactivate detection logs
 * @property dbgImageFlag the flag to activate or deactivate image debug
 */
@Serializable
data class Log(
    var logDetectionFlag: Boolean = false,
    val dbgImageFlag: Boolean = false
)
