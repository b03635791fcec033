// Stand-in for MPAndroidChart's LineDataSet, written for this app.
// It does only what the app calls.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/**
 * A labelled list of entries drawn as one line. LineChart draws only the line; the fill, circle
 * and value settings are kept as state.
 */
class LineDataSet(values: List<Entry>, override val label: String) : ILineDataSet {

    /** The entries, joined in list order. */
    override var values: List<Entry> = values

    override var color: Int = Color.BLUE

    /** Line width in dp. */
    override var lineWidth: Float = 1f

    var fillColor: Int = Color.BLUE

    var isDrawFilledEnabled: Boolean = false
        private set

    var isDrawCirclesEnabled: Boolean = true
        private set

    var isDrawValuesEnabled: Boolean = true
        private set

    fun setDrawFilled(enabled: Boolean) {
        isDrawFilledEnabled = enabled
    }

    fun setDrawCircles(enabled: Boolean) {
        isDrawCirclesEnabled = enabled
    }

    fun setDrawValues(enabled: Boolean) {
        isDrawValuesEnabled = enabled
    }
}
