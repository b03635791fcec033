package com.cylania.strigoosetupapp

/**
 * Times are fractional hours and offsets are minutes, divided by 60 when applied. The default low
 * attendance period crosses midnight, so end is below start.
 */
data class HorlogeData(
    /*
     * starting time of the lowest attendance period (sleeping time)
     * default value set to 22:00
     */
    var startLowAttendance: Double = 22.0,

    /* ending time duration during lowest attendance periods (sleeping time)
     * default value or now set to 5:00
     * default Sleeping time: 22:00 to 5:00 (7hrs)
     */
    var endLowAttendance: Double = 5.0,
    var sunset: Double = 19.0,
    var sunrise: Double = 7.0,
    var sunsetOffset: Int = 10,
    var sunriseOffset: Int = -10,

    //zone is internal id city,
    // timezone is the time zone offset
    var zone: Int = 0,
    var timeZone: Int = 1,
    var update: Boolean = false,
    var seasonal: Int = 1
)
