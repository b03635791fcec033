package com.cylania.strigoosetupapp

import kotlinx.serialization.Serializable

/**
 * Data class used to store where the light is installed
 * height = height of the light pole in meters (Integer values)
 */
@Serializable
data class Situation(
    var height: Int = 7
)
