package com.cylania.strigoosetupapp

import kotlinx.serialization.Serializable

/**
 * Data class used to store the product the configuration was written for
 * product = product name as the module reports it (STRIGOO_110, STRIGOO_100 or ASTRO)
 */
@Serializable
data class Module(
    var product: String = "STRIGOO_110"
)
