/*
 * Serializable record of excluded zone indices and a crop position defaulting to 3.
 */
package com.cylania.strigoosetupapp

import kotlinx.serialization.Serializable

@Serializable
data class Image(
    var excludedZones: List<Int> = emptyList(),
    var cropPosition: Int = 3
)
