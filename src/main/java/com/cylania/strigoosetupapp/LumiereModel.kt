/*
 * Holds one LumiereData snapshot in a MutableLiveData, exposed read-only as lumiereData. Each
 * change copies the snapshot with one field replaced and assigns the copy, so observers get a new
 * object. Power values are clamped by checkPwrRange, and the step helpers keep pwrshf at or below
 * pwrdhf and pwrslf at or below pwrdlf, except that the increments ignore a partner value of 0.
 */
package com.cylania.strigoosetupapp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LumiereModel : ViewModel() {

    /**
     * Seeded with defaults and only ever assigned non-null copies, so the null fallbacks in this
     * class are not reached.
     */
    private val _lumiereData = MutableLiveData(LumiereData())

    val lumiereData: LiveData<LumiereData>
        get() = _lumiereData

    fun setOnChange(data: Boolean) {
        _lumiereData.value?.let { _lumiereData.value = it.copy(update = data) }
    }

    fun setFadetime(data: Int) {
        _lumiereData.value?.let { _lumiereData.value = it.copy(fadetime = data) }
    }

    fun setPtHeight(data: Int) {
        _lumiereData.value?.let { _lumiereData.value = it.copy(ptHeight = data) }
    }

    fun setDRV(data: Int) {
        _lumiereData.value?.let { _lumiereData.value = it.copy(drv = data) }
    }

    fun setPwrMode(data: Int) {
    _lumiereData.value?.let { _lumiereData.value = it.copy(pwrmode = data) }
    }

    // Clamps to [minPwr, maxPwr]; the upper bound wins when both apply
    fun checkPwrRange(data: Int): Int {
        // Throws through !! if no snapshot is present. With limits 20 and 100: 5 becomes 20, 150
        // becomes 100, 60 passes unchanged.
        val pwr = if (data < _lumiereData.value?.minPwr!!)
            _lumiereData.value?.minPwr ?: 0
        else
            data
        return if (data > _lumiereData.value?.maxPwr!!)
            _lumiereData.value?.maxPwr ?: 0
        else
            pwr
    }

    fun setPwrDHF(data: Int) {
    _lumiereData.value?.let { _lumiereData.value = it.copy(pwrdhf = checkPwrRange(data)) }
    }

    fun setPwrDLF(data: Int) {
        _lumiereData.value?.let { _lumiereData.value = it.copy(pwrdlf = checkPwrRange(data)) }
    }

    fun setPwrSHF(data: Int) {
    _lumiereData.value?.let { _lumiereData.value = it.copy(pwrshf = checkPwrRange(data)) }
    }

    fun setPwrSLF(data: Int) {
    _lumiereData.value?.let { _lumiereData.value = it.copy(pwrslf = checkPwrRange(data)) }
    }

    fun incPtHeight(data: Int) {
        (_lumiereData.value ?: LumiereData()).let {
            // The bound is checked before adding, so a step of 1 climbs from 59 to 60 and then
            // stops.
            if (it.ptHeight in 0..59)
                _lumiereData.value = it.copy(ptHeight = it.ptHeight + data)
        }
    }

    fun decPtHeight(data: Int) {
        (_lumiereData.value ?: LumiereData()).let {
            // Likewise a step of 1 falls to 0 and then stops.
            if (it.ptHeight in 1..60)
                _lumiereData.value = it.copy(ptHeight = it.ptHeight - data)
        }
    }

    fun incDRV(data: Int) {
        (_lumiereData.value ?: LumiereData()).let {
            if (it.drv in 0..59)
                _lumiereData.value = it.copy(drv = it.drv + data)
        }
    }

    fun decDRV(data: Int) {
        (_lumiereData.value ?: LumiereData()).let {
            if (it.drv in 1..60)
                _lumiereData.value = it.copy(drv = it.drv - data)
        }
    }

    fun incPwrDHF(data: Int) {
        // The raised value is only clamped by checkPwrRange.
        setPwrDHF((_lumiereData.value ?: LumiereData()).pwrdhf + data)
    }
    fun decPwrDHF(data: Int) {
        val pwr = (_lumiereData.value ?: LumiereData()).pwrdhf - data
        // Refuses to go below pwrshf: pwrdhf 32, pwrshf 30 and step 5 give 27, so nothing changes.
        if (pwr >= _lumiereData.value!!.pwrshf)
            setPwrDHF(pwr)
    }

    fun incPwrDLF(data: Int) {
        setPwrDLF((_lumiereData.value ?: LumiereData()).pwrdlf + data)
    }
    fun decPwrDLF(data: Int) {
        val pwr = (_lumiereData.value ?: LumiereData()).pwrdlf - data
        if (pwr >= _lumiereData.value!!.pwrslf)
            setPwrDLF(pwr)
    }

    fun incPwrSHF(data: Int) {
        val pwr = (_lumiereData.value ?: LumiereData()).pwrshf + data
        // With pwrdhf 100 and pwrshf 98, a step of 5 gives 103 and is refused.
        if (pwr > _lumiereData.value!!.pwrdhf && _lumiereData.value!!.pwrdhf != 0)
            return
        else
            setPwrSHF(pwr)
    }
    fun decPwrSHF(data: Int) {
        // Lowering needs no cross-check; checkPwrRange stops it at minPwr.
        setPwrSHF((_lumiereData.value ?: LumiereData()).pwrshf - data)
    }

    fun incPwrSLF(data: Int) {
        val pwr = (_lumiereData.value ?: LumiereData()).pwrslf + data
        // Keeps pwrslf <= pwrdlf; a pwrdlf of 0 lifts that cap.
        if (pwr > _lumiereData.value!!.pwrdlf && _lumiereData.value!!.pwrdlf != 0)
            return
        else
            setPwrSLF(pwr)
    }
    fun decPwrSLF(data: Int) {
        setPwrSLF((_lumiereData.value ?: LumiereData()).pwrslf - data)
    }

    fun setMinPwr(data: Int) {
        // Does not re-clamp stored power values; only later setter calls use the new bound.
        _lumiereData.value?.let { _lumiereData.value = it.copy(minPwr = data) }
    }
}
