/*
 * Holds two serializable hour and minute pairs, defaulting to 22:00 and 05:00.
 */
package com.cylania.strigoosetupapp

import kotlinx.serialization.Serializable

@Serializable
data class Periods(
    var hourLowFreq: Int = 22,
    var minLowFreq: Int = 0,
    var hourHighFreq: Int = 5,
    var minHighFreq: Int = 0
)
