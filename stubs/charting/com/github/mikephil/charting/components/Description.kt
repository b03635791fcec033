// Stand-in for MPAndroidChart's Description, written for this app.
// It does only what the app calls.
package com.github.mikephil.charting.components

/** Chart description switch, kept as state; LineChart draws no description. */
class Description {

    var isEnabled: Boolean = true
}
