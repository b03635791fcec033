/*
 * Keeps one ModuleData snapshot in LiveData for observers to watch. Each setter copies the current
 * snapshot with a single field changed and publishes the copy. A setter does nothing while the
 * value is null. The value starts non-null, so in practice every setter runs. incBleTmr limits the
 * counter by checking its current value, and isVersionGreater compares the stored firmware version
 * against a dotted version string. The setters assign value directly, so they must be called on
 * the main thread.
 */
package com.cylania.strigoosetupapp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Date

class ModuleModel : ViewModel(){
    /**
     * Seeded with a default ModuleData so that the let blocks in the setters have a snapshot to
     * copy from the start.
     */
    private val _moduleData =  MutableLiveData<ModuleData>(ModuleData())
    val moduleData: LiveData<ModuleData> get() = _moduleData

    fun setOnChange(data: Boolean){
        // Assigning a fresh copy instead of mutating the snapshot means observers receive a new
        // object on every change; the later setters follow the same pattern.
        _moduleData.value?.let {
            _moduleData.value = it.copy(update = data)
        }
    }

    fun setSN(data: String){
        _moduleData.value?.let {
            _moduleData.value = it.copy(sn = data)
        }
    }

    fun setRSN(data: String){
        _moduleData.value?.let {
            _moduleData.value = it.copy(rightSn = data)
        }
    }
    fun setLSN(data: String){
        _moduleData.value?.let {
            _moduleData.value = it.copy(leftSn = data)
        }
    }

    fun setVBAT(data: Double){
        _moduleData.value?.let {
            _moduleData.value = it.copy(vbat = data)
        }
    }

    fun setVersFw(data: String){
        _moduleData.value?.let {
            _moduleData.value = it.copy(versFw = data)
        }
    }

    fun setTime(data: Date){
        _moduleData.value?.let {
            _moduleData.value = it.copy(time = data)
        }
    }

    fun setMode(data: Int){
        _moduleData.value?.let {
            _moduleData.value = it.copy(mode = data)
        }
    }

    fun setGPS(data: String){
        _moduleData.value?.let {
            _moduleData.value = it.copy(gps = data)
        }
    }

    fun setProduct(data: String){
        _moduleData.value?.let {
            _moduleData.value = it.copy(product = data)
        }
    }

    fun setBleTmr(data: Int){
        _moduleData.value?.let {
            _moduleData.value = it.copy(bleTmr = data)
        }
    }

    fun set_hour_val(valData: String){
        _moduleData.value?.let {
            _moduleData.value = it.copy(hour_val = valData)
        }
    }

    fun set_min_val(valData: String){
        _moduleData.value?.let {
            _moduleData.value = it.copy(min_val = valData)
        }
    }

    fun set_sec_val(valData: String){
        _moduleData.value?.let {
            _moduleData.value = it.copy(sec_val = valData)
        }
    }

    fun set_day_val(valData: String){
        _moduleData.value?.let {
            _moduleData.value = it.copy(day_val = valData)
        }
    }

    fun set_month_val(valData: String){
        _moduleData.value?.let {
            _moduleData.value = it.copy(month_val = valData)
        }
    }

    fun set_year_val(valData: String){
        _moduleData.value?.let {
            _moduleData.value = it.copy(year_val = valData)
        }
    }

    fun incBleTmr(incr: Int){
        // Unlike the setters, this falls back to a default snapshot when the value is null, so it
        // always has a counter to work from.
        val value =_moduleData.value ?: ModuleData()
        if(incr > 0){
            // Only the current value is checked, not the result. For example, bleTmr 254 with incr
            // 1 becomes 255, after which further increments are refused.
            if(value.bleTmr >= 0 && value.bleTmr < 255){
                _moduleData.value = value.copy(bleTmr = value.bleTmr + incr)
            }
        }else{
            // Any non-positive step is allowed only while the counter is between 1 and 255. From
            // 1, a step of -1 reaches 0, which then blocks further decrements.
            if(value.bleTmr >= 1 && value.bleTmr <= 255){
                _moduleData.value = value.copy(bleTmr = value.bleTmr + incr)
            }
        }
    }

    fun set_log_image(valData: Boolean){
        _moduleData.value?.let {
            _moduleData.value = it.copy(log_image = valData)
        }
    }

    fun setEnNeighbours(valData: Boolean){
        _moduleData.value?.let {
            _moduleData.value = it.copy(en_neigbours = valData)
        }
    }

    fun setEnThread(valData: Boolean){
        _moduleData.value?.let {
            _moduleData.value = it.copy(en_thread = valData)
        }
    }

    fun setEnIdent(valData: Boolean){
        _moduleData.value?.let {
            _moduleData.value = it.copy(enIdent = valData)
        }
    }

    fun setEnFlash(valData: Boolean){
        _moduleData.value?.let {
            _moduleData.value = it.copy(enFlash = valData)
        }
    }

    fun setEnLowerPower(valData: Boolean){
        _moduleData.value?.let {
            _moduleData.value = it.copy(enLowerPower = valData)
        }
    }

    fun setPinCode(valData: String){
        _moduleData.value?.let {
            _moduleData.value = it.copy(pinCode = valData)
        }
    }

    /**
     * Removes every character except digits and dots, splits on dots and drops empty pieces. For
     * example, "v1.2.10" gives [1, 2, 10] and "1..3" gives [1, 3].
     */
    private fun parse(s: String): List<Int> {
        return s
            .replace("[^0-9.]".toRegex(), "")
            .split(".")
            .filter { it.isNotEmpty() }
            .map { it.toInt() }
    }

    // True when the module firmware version is greater than v1
    fun isVersionGreater(v1: String): Boolean {
        val majorMinor1 = parse(v1)
        // Requires versFw to be set; the !! throws if it is null.
        val majorMinor2 = _moduleData.value?.let { parse(it.versFw!!) }
        val length: Int? = majorMinor2?.let { maxOf(majorMinor1.size, it.size) }

        // Missing positions count as 0. Module "1.2.10" against "1.2.9" differs at index 2, and 10
        // > 9 returns true. "1.2" against "1.2.0" never differs, so the result is false.
        for (i in 0 until length!!) {
            val val1 = majorMinor1.getOrElse(i) { 0 }
            val val2 = majorMinor2!!.getOrElse(i) { 0 }
            if (val1 != val2) {
                return val2 > val1
            }
        }
        return false
    }

}
