package com.cylania.strigoosetupapp

import kotlinx.serialization.Serializable

/**
 * Data class used to store the fade-time value
 * The value of the fadetime is an index where one index corresponds to one fade time value
 */
@Serializable
data class FadeTime(
    var fadeTimeIndex:Int = 3
)
