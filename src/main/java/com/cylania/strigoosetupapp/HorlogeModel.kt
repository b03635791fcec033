/*
 * Holds the clock settings as one immutable HorlogeData snapshot in LiveData. Every setter copies
 * the current snapshot with one field changed and posts it, so observers always receive a whole
 * new object. The step methods and the low-attendance setters check ranges here before writing.
 * The low-attendance start and end must fall inside the night window bounded by the shifted sunset
 * and sunrise, compared in coordinates counted from 18:00 that toCoord produces and toHour
 * reverses.
 */
package com.cylania.strigoosetupapp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HorlogeModel : ViewModel() {
    /**
     * Starts from the HorlogeData defaults. Writes through value must happen on the main thread.
     */
    private val _horlogeData = MutableLiveData(HorlogeData())

    val horlogeData: LiveData<HorlogeData>
        get() = _horlogeData


    /**
     * Like every setter that uses ?.let, this does nothing while the value is null.
     */
    fun setOnChange(data: Boolean){
        horlogeData.value?.let {
            _horlogeData.value = it.copy(update = data)
        }
    }

    fun setSunTime(sunriseVal: Double, sunsetVal: Double) {
        horlogeData.value?.let {
            _horlogeData.value = it.copy(sunset = sunsetVal, sunrise = sunriseVal)
        }
    }

    // the new start must lie between the shifted sunset and the end of the low attendance period
    fun setStartLowAtt(newVal: Double){
        // With the defaults, the shifted sunset is 19 + 10/60 ≈ 19.17, which gives coordinate
        // 1.17, and the end of 5 gives 11. A new start of 22 (coordinate 4) is accepted and 18
        // (coordinate 0) is refused. A refused value leaves the LiveData untouched, and a null
        // value falls back to the defaults.
        horlogeData.value.let {
            val transVal = it ?: HorlogeData()
            val sunriseCoord = toCoord(transVal.sunrise + transVal.sunriseOffset/60f)
            val sunsetCoord = toCoord(transVal.sunset + transVal.sunsetOffset/60f)
            val endCoord = toCoord(transVal.endLowAttendance)
            val newCoord = toCoord(newVal)
            if (newCoord > sunsetCoord && newCoord < endCoord) {
                _horlogeData.value = transVal.copy(startLowAttendance = newVal)
            }
        }
    }

    // the new end must lie between the start of the low attendance period and the shifted sunrise
    fun setEndLowAtt(newVal: Double){
        // With the defaults, a start of 22 gives coordinate 4 and the shifted sunrise 7 − 10/60 ≈
        // 6.83 gives 12.83. An end of 5 (coordinate 11) passes and 8 (coordinate 14) fails.
        horlogeData.value.let {
            val transVal = it ?: HorlogeData()
            val sunriseCoord = toCoord(transVal.sunrise + transVal.sunriseOffset/60f)
            val sunsetCoord = toCoord(transVal.sunset + transVal.sunsetOffset/60f)
            val startCoord = toCoord(transVal.startLowAttendance)
            val newCoord = toCoord(newVal)
            if (newCoord < sunriseCoord && newCoord > startCoord) {
                _horlogeData.value = transVal.copy(endLowAttendance = newVal)
            }
        }
    }

    fun incSunrise(incr: Int){
        horlogeData.value.let {
            val transVal = it ?: HorlogeData()
            // The bound is checked before the step, so with incr 1 the offset steps from 59 to 60
            // and a further step at 60 is refused.
            if (transVal.sunriseOffset >= -60 && transVal.sunriseOffset < 60) {
                _horlogeData.value = transVal.copy(sunriseOffset = transVal.sunriseOffset + incr)
            }
        }
    }

    fun decSunrise(incr: Int){
        horlogeData.value.let {
            val transVal = it ?: HorlogeData()
            if (transVal.sunriseOffset > -60 && transVal.sunriseOffset <= 60) {
                _horlogeData.value = transVal.copy(sunriseOffset = transVal.sunriseOffset - incr)
            }
        }
    }

    fun incSunset(incr: Int){
        horlogeData.value.let {
            val transVal = it ?: HorlogeData()
            if (transVal.sunsetOffset >= -60 && transVal.sunsetOffset < 60) {
                _horlogeData.value = transVal.copy(sunsetOffset = transVal.sunsetOffset + incr)
            }
        }
    }


    fun decSunset(incr: Int){
        horlogeData.value.let {
            val transVal = it ?: HorlogeData()
            if (transVal.sunsetOffset > -60 && transVal.sunsetOffset <= 60) {
                _horlogeData.value = transVal.copy(sunsetOffset = transVal.sunsetOffset - incr)
            }
        }
    }

    fun incTimezone(incr: Int){
        horlogeData.value.let {
            val transVal = it ?: HorlogeData()
            // Follows the offset pattern with a ±2 bound, so 1 steps to 2 and a further step at 2
            // is refused.
            if (transVal.timeZone >= -2 && transVal.timeZone < 2) {
                _horlogeData.value = transVal.copy(timeZone = transVal.timeZone + incr)
            }
        }
    }

    fun decTimezone(incr: Int){
        horlogeData.value.let {
            val transVal = it ?: HorlogeData()
            if (transVal.timeZone > -2 && transVal.timeZone <= 2) {
                _horlogeData.value = transVal.copy(timeZone = transVal.timeZone - incr)
            }
        }
    }

    fun setFranceZone(position: Int){
        horlogeData.value?.let {
            _horlogeData.value = it.copy(zone = position)

        }
    }

    /**
     * Rejects values outside -2..2 before writing. setSunriseOff and setSunsetOff do no such
     * check.
     */
    fun setTimezone(valData: Int){
        if (valData >= -2 && valData <= 2) {
            horlogeData.value.let {
                val transHor = it ?: HorlogeData()
                _horlogeData.value = transHor.copy(timeZone = valData)
            }
        }
    }

    fun setSunriseOff(valData: Int){
        horlogeData.value?.let {
            _horlogeData.value = it.copy(sunriseOffset = valData)
        }
    }

    fun setSunsetOff(valData: Int){
        horlogeData.value?.let {
            _horlogeData.value = it.copy(sunsetOffset = valData)
        }
    }

    fun set_seasonal(valData: Int){
        horlogeData.value?.let {
            _horlogeData.value = it.copy(seasonal = valData)
        }

    }

    /**
     * Counts hours from 18:00 across midnight: 22 gives 4, 5 gives 11 and 9 gives 15. Hours above
     * 9 and below 18 come out negative.
     */
    fun toCoord(data: Double):Double{
        return if(data <= 9){
            data + 6.0
        } else {
            data - 18
        }
    }

    /**
     * For coordinates 0 to 15 it undoes toCoord, so 4.5 gives 22.5 and 11 gives 5.
     */
    fun toHour(data: Double):Double{
        return if(data < 6){
            data + 18
        } else {
            data - 6
        }
    }
}
