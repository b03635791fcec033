/*
 * Holds one ImageData snapshot in LiveData for observers. Each change reads the current value,
 * builds a modified copy and assigns it back, so every update is a new object. Most methods fall
 * back to a default ImageData when the value is null, but setOnChange, setImgLength, setBitmap and
 * setChksum do nothing then. LiveData.value is assigned directly, so these methods must run on the
 * main thread.
 */
package com.cylania.strigoosetupapp

import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.nio.ByteBuffer
import java.security.MessageDigest

class ImageModel : ViewModel() {

    // STATE:
    private val _imageData = MutableLiveData<ImageData>(ImageData())
    val imageData: LiveData<ImageData> = _imageData

    fun setOnChange(data: Boolean){
        _imageData.value?.let { _imageData.value = it.copy(update = data) }
    }

    //FUNCTIONS:
    fun toggleCell(row: Int, col: Int) {
        val data = _imageData.value ?: ImageData()
        val cells = data.cells
        // Rebuilds a whole 12 by 16 grid so the new snapshot shares no array with the old one.
        // cells must be non-null and at least that size, or the !! or an index throws. A row or
        // col outside the grid changes no cell.
        val newCells = Array(12) { r ->
            BooleanArray(16) { c ->
                // Toggle the cell
                if (r == row && c == col) !cells!![r][c] else cells!![r][c]
            }
        }
        _imageData.value = data.copy(cells = newCells)
    }

    fun setCell(row: Int, col: Int, valData: Boolean) {

        val dataInit = _imageData.value ?: ImageData()

        val cells = dataInit.cells
        val newCells = Array(12) { r ->
            BooleanArray(16) { c ->
                // Set the cell
                if (r == row && c == col) valData else cells!![r][c]
            }
        }

        _imageData.value = dataInit.copy(cells = newCells)
    }
    fun isCellSelected(row: Int,col: Int): Boolean {
        // Gives false only when the value or the grid is null; an out-of-range row or col still
        // throws.
        return _imageData.value?.cells?.get(row)?.get(col) ?: false
    }
    fun incCropPos(incr : Int){
        val data = _imageData.value ?: ImageData()
        // With steps of 1 the offset stays within 0 to 6. For example, 6 plus 1 and 0 minus 1
        // leave it unchanged.
        if(incr<0){
            if(data.offsetPos>0 && data.offsetPos <=6)
                _imageData.value = data.copy(offsetPos = data.offsetPos+incr)
        }else{
            if(data.offsetPos>=0 && data.offsetPos <6)
                _imageData.value = data.copy(offsetPos = data.offsetPos+incr)
        }
    }
    fun setCropPos(valData: Int){
        _imageData.value = (_imageData.value ?: ImageData()).copy(offsetPos = valData)
    }
    fun setImgLength(data: Int){
        _imageData.value?.let { _imageData.value = it.copy(length = data) }
    }
    fun setBitmap(data: Bitmap) {
        if(_imageData.value!=null)
            // Stores a mutable copy, so later changes to the caller's bitmap do not reach the
            // stored one.
            _imageData.value = data.config?.let { _imageData.value?.copy(bitmap = data.copy(it, true)) }
        else
            Log.d("MyFragment", "setBitmap _imageData.value NULL")
    }
    fun setChksum(data: String){
        _imageData.value?.let { _imageData.value = it.copy(checksum = data) }
    }

    /**
     * MD5 over the raw pixel bytes, written as two lowercase hex digits per byte, gives a
     * 32-character string.
     */
    fun Bitmap.toChecksum(): String {
        val byteBuffer = ByteBuffer.allocate(byteCount)
        copyPixelsToBuffer(byteBuffer)
        val byteArray = byteBuffer.array()

        return MessageDigest.getInstance("MD5")
            .digest(byteArray)
            .joinToString("") { "%02x".format(it) }
    }

    fun addExclCell(valData: Int) {
        val current = _imageData.value ?: ImageData()
        _imageData.value = current.copy(
            exclCells = if (current.exclCells!!.contains(valData)) current.exclCells else current.exclCells + valData
        )
    }

    fun delExclCell(valData: Int) {
        val current = _imageData.value ?: ImageData()
        _imageData.value = current.copy(
            exclCells = if (current.exclCells!!.contains(valData)) current.exclCells - valData else current.exclCells
        )
    }

    fun toggleExclCell(valData: Int) {
        val current = _imageData.value ?: ImageData()
        // Only picks the branch; each helper reads the value again itself.
        if (current.exclCells!!.contains(valData)) {
            delExclCell(valData)
        } else {
            addExclCell(valData)
        }
    }

    fun isExcluded(valData: Int): Boolean {
        val current = _imageData.value ?: ImageData()
        return current.exclCells!!.contains(valData)
    }
    fun setExclCellList(excludedZones: List<Int>) {
        // Replaces the list as given, duplicates included.
        _imageData.value = (_imageData.value ?: ImageData()).copy(exclCells = excludedZones)
    }
}
