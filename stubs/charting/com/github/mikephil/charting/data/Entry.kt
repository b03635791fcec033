// Stand-in for MPAndroidChart's Entry, written for this app.
// It does only what the app calls.
package com.github.mikephil.charting.data

/** One point of a data set. */
class Entry(val x: Float, val y: Float)
