// Stand-in for MPAndroidChart's AxisBase, written for this app.
// It holds what the app calls on both XAxis and YAxis, and does only that.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Axis settings kept as state. LineChart uses the range to scale the data and draws the limit
 * lines of its x axis; it draws no labels, so the label settings are state only.
 */
abstract class AxisBase {

    var isEnabled: Boolean = true

    var granularity: Float = 1f

    var isGranularityEnabled: Boolean = false

    var labelCount: Int = 6

    var isLabelCountForced: Boolean = false
        private set

    var valueFormatter: ValueFormatter = ValueFormatter()

    private var customMinimum: Float? = null
    private var customMaximum: Float? = null
    private var dataMinimum: Float = 0f
    private var dataMaximum: Float = 0f

    /** The value set here, or else the data's lowest value. */
    var axisMinimum: Float
        get() = customMinimum ?: dataMinimum
        set(value) {
            customMinimum = value
        }

    /** The value set here, or else the data's highest value. */
    var axisMaximum: Float
        get() = customMaximum ?: dataMaximum
        set(value) {
            customMaximum = value
        }

    private val limitLineList: MutableList<LimitLine> = mutableListOf()

    val limitLines: List<LimitLine>
        get() = limitLineList

    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count
        isLabelCountForced = force
    }

    fun addLimitLine(line: LimitLine) {
        limitLineList.add(line)
    }

    fun removeAllLimitLines() {
        limitLineList.clear()
    }

    /** Takes the data's range, used for whichever end no value was set for. */
    internal fun setDataRange(min: Float, max: Float) {
        dataMinimum = min
        dataMaximum = max
    }
}
