// Stand-in for MPAndroidChart's LineData, written for this app.
// It does only what the app calls.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/** The data sets of a LineChart, with the bounds of all their entries. */
class LineData(vararg dataSets: ILineDataSet) {

    private val sets: MutableList<ILineDataSet> = dataSets.toMutableList()

    val dataSets: List<ILineDataSet>
        get() = sets

    var xMin: Float = 0f
        private set
    var xMax: Float = 0f
        private set
    var yMin: Float = 0f
        private set
    var yMax: Float = 0f
        private set

    init {
        notifyDataChanged()
    }

    /** Returns the first data set with this label, or null if there is none. */
    fun getDataSetByLabel(label: String, ignoreCase: Boolean): ILineDataSet? =
        sets.firstOrNull { it.label.equals(label, ignoreCase) }

    /** Removes the data set and returns true, or returns false if it was not here. */
    fun removeDataSet(dataSet: ILineDataSet): Boolean {
        val removed = sets.remove(dataSet)
        if (removed) {
            notifyDataChanged()
        }
        return removed
    }

    /** Recomputes the bounds after entries changed. With no entries, all bounds are 0. */
    fun notifyDataChanged() {
        val entries = sets.flatMap { it.values }
        xMin = entries.minOfOrNull { it.x } ?: 0f
        xMax = entries.maxOfOrNull { it.x } ?: 0f
        yMin = entries.minOfOrNull { it.y } ?: 0f
        yMax = entries.maxOfOrNull { it.y } ?: 0f
    }
}
