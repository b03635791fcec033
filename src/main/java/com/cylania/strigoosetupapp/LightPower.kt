/*
 * Serializable, mutable power mode, default 0, plus four integer standby and detect settings, each
 * with a default.
 */
package com.cylania.strigoosetupapp

import kotlinx.serialization.Serializable

@Serializable
data class LightPower(
    var powerMode: Int = 0,
    var pwrStandbyLowFreq: Int = 30,
    var pwrDetectLowFreq: Int = 100,
    var pwrStandbyHighFreq: Int = 30,
    var pwrDetectHighFreq: Int = 100
)
