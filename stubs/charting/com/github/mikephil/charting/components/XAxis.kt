// Stand-in for MPAndroidChart's XAxis, written for this app.
// It does only what the app calls.
package com.github.mikephil.charting.components

/** The horizontal axis. Its position is kept as state, as no labels are drawn. */
class XAxis : AxisBase() {

    enum class XAxisPosition { TOP, BOTTOM }

    var position: XAxisPosition = XAxisPosition.TOP
}
