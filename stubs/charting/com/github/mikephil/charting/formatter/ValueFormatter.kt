// Stand-in for MPAndroidChart's ValueFormatter, written for this app.
// It does only what the app calls.
package com.github.mikephil.charting.formatter

/** Turns an axis value into label text. */
open class ValueFormatter {

    open fun getFormattedValue(value: Float): String = value.toString()
}
