// Stand-in for MPAndroidChart's IndexAxisValueFormatter, written for this app.
// It does only what the app calls.
package com.github.mikephil.charting.formatter

import kotlin.math.roundToInt

/** Names each axis value by the label at its nearest index, or "" past either end. */
class IndexAxisValueFormatter(private val labels: List<String>) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String =
        labels.getOrElse(value.roundToInt()) { "" }
}
