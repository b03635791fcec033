/*
 * Steps the sunrise and sunset offsets of a HorlogeData by 5 minutes, within ±60, and the timezone
 * by 1, within ±2. It changes the passed object itself, so anyone holding the same instance sees
 * the change, but no LiveData observer is notified.
 */
package com.cylania.strigoosetupapp

import com.github.mikephil.charting.data.Entry

class HorlogeDataHandle(private var data: HorlogeData) {



    fun incSunrise(){
        if(data.sunriseOffset < 60){
            data.sunriseOffset = data.sunriseOffset + 5
        }
    }

    fun decSunrise(){
        if(data.sunriseOffset > -60){
            data.sunriseOffset = data.sunriseOffset - 5
        }
    }

    fun incSunset(){
        if(data.sunsetOffset < 60){
            data.sunsetOffset = data.sunsetOffset + 5
        }
    }

    fun decSunset(){
        if(data.sunsetOffset > -60){
            data.sunsetOffset = data.sunsetOffset - 5
        }
    }

    fun incTimezone(){
        if(data.timeZone < 2){
            data.timeZone = data.timeZone + 1
        }
    }

    fun decTimezone(){
        if(data.timeZone > -2){
            data.timeZone = data.timeZone - 1
        }
    }

    /**
     * Returns the same five sample points every time and never reads data.
     */
    fun genChartEntries(): List<Entry> {
        val entries = listOf(
            Entry(0f, 10f),
            Entry(1f, 20f),
            Entry(2f, 15f),
            Entry(3f, 25f),
            Entry(4f, 18f)
        )

        return entries
    }
}
