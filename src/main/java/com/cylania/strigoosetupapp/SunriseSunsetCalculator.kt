package com.cylania.strigoosetupapp

import com.luckycatlabs.sunrisesunset.dto.Location
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Official sunrise and sunset at the given coordinates, as times in the given time zone.
 */
class SunriseSunsetCalculator(latitude: Double, longitude: Double, timeZone: TimeZone) {

    private val calculator = com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator(
        Location(latitude, longitude), timeZone
    )

    /**
     * Sunrise and sunset of the calendar's day. Throws where the sun neither rises nor sets that day.
     */
    fun calculateSunriseSunset(calendar: Calendar): Pair<Date, Date> = Pair(
        calculator.getOfficialSunriseCalendarForDate(calendar).time,
        calculator.getOfficialSunsetCalendarForDate(calendar).time
    )
}
