// Stand-in for MPAndroidChart's ILineDataSet, written for this app.
// It does only what the app calls.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.Entry

/** What LineData and LineChart read from a line data set. */
interface ILineDataSet {
    val label: String
    val values: List<Entry>
    val color: Int
    val lineWidth: Float
}
