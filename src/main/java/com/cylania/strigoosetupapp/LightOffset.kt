/*
 * Serializable, mutable pair of integer sunset and sunrise offsets, defaulting to 10 and -10.
 */
package com.cylania.strigoosetupapp

import kotlinx.serialization.Serializable

@Serializable
data class LightOffset(
    var sunsetOffset: Int = 10,
    var sunriseOffset: Int = -10
)
