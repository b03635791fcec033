/*
 * Serializable, mutable holder for two integer zone settings and a flag.
 */
package com.cylania.strigoosetupapp

import kotlinx.serialization.Serializable

/**
 * Fields missing from decoded input take these defaults.
 */
@Serializable
data class Zone(
    var franceZone: Int = 0,
    var timeZone: Int = 1,
    var seasonalTimeChange: Boolean = true
)
