package com.cylania.strigoosetupapp

import kotlinx.serialization.Serializable

/**
 * Data class used to store the detection configuration
 * timeOnDetectionInS = Duration of light in seconds (Integer values)
 */
@Serializable
data class Detection(
    var timeOnDetectionInS:Int = 30
)
