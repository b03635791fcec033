/*
 * Bundles a bitmap with excluded cells, a cell grid, offset position, length, checksum and an
 * update flag.
 */
package com.cylania.strigoosetupapp

import android.graphics.Bitmap

data class ImageData (
    var update: Boolean = false,
    var exclCells: List<Int> = emptyList(),
    val cells: Array<BooleanArray> = Array(192) { BooleanArray(192) },
    val offsetPos: Int = 3,
    val bitmap: Bitmap = Bitmap.createBitmap(1, 1,Bitmap.Config.ARGB_8888),
    val length: Int = 0,
    val checksum: String = ""
)
