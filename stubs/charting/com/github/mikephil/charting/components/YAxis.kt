// Stand-in for MPAndroidChart's YAxis, written for this app.
// It does only what the app calls.
package com.github.mikephil.charting.components

/** A vertical axis. LineChart scales the data with its left one. */
class YAxis : AxisBase()
