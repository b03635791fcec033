// Stand-in for MPAndroidChart's LimitLine, written for this app.
// It does only what the app calls.
package com.github.mikephil.charting.components

import android.graphics.Color

/** A line across the chart at one axis value. LineChart does not draw the label. */
class LimitLine(val limit: Float, val label: String) {

    /** Line width in dp. */
    var lineWidth: Float = 2f

    var lineColor: Int = Color.RED

    /** Dash and gap lengths in dp, or null for a solid line. */
    var dashIntervals: FloatArray? = null
        private set

    /** Offset in dp into the dash pattern. */
    var dashPhase: Float = 0f
        private set

    fun enableDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {
        dashIntervals = floatArrayOf(lineLength, spaceLength)
        dashPhase = phase
    }
}
