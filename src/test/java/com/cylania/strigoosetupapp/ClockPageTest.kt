/*
 * Drives the clock page of a connected session through its plus and minus buttons, zone spinner,
 * sun times and low-attendance slider. It checks the values shown on the page and the ones held in
 * HorlogeModel's data.
 */
package com.cylania.strigoosetupapp

import android.view.View
import android.widget.Spinner
import androidx.lifecycle.ViewModelProvider
import com.cylania.strigoosetupapp.standin.StandInDeviceShadow
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.slider.Slider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 11: the clock page. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInDeviceShadow::class])
class ClockPageTest {
    private val session = ModuleSession()

    @After
    fun tearDown() = session.close()

    @Test
    fun clockControlsFollowTheirRules() {
        session.connect()
        val page = session.page(2)
        val horloge = ViewModelProvider(session.ble)[HorlogeModel::class.java].horlogeData
        fun tap(id: Int, times: Int = 1) = repeat(times) { page.findViewById<View>(id).performClick() }
        tap(R.id.btnPlusSunsetOffset)
        tap(R.id.btnMinusSunriseOffset)
        tap(R.id.btnPlusTimezone, 3)
        session.idle(100)
        // One press moves the sunset offset from the 15 it was loaded with to 16.
        assertEquals(listOf("16", "-11", "2"), listOf(R.id.numbeSunsetOffset, R.id.numbeSunriseOffset, R.id.numberTimezone).map { session.pageText(2, it) })
        tap(R.id.btnMinusTimezone, 6)
        // Six presses from 2 would give -4; the value stops at -2, so the minus button holds the
        // time zone at a lower limit.
        assertEquals(-2, horloge.value!!.timeZone)

        page.findViewById<Spinner>(R.id.spinFranceZone).setSelection(5)
        session.idle(100)
        // The spinner's position is stored as the zone index.
        assertEquals(5, horloge.value!!.zone)

        // The day's sun times at the coordinates in the code (Toulouse), in Paris time.
        val sun = horloge.value!!
        assertTrue(sun.sunrise in 6.0..9.0 && sun.sunset in 17.0..22.0)
        assertEquals(2, page.findViewById<LineChart>(R.id.lineChartHorloge).xAxis.limitLines.size)

        // The start of the low-attendance period lies between the shifted sunset and its end.
        val start = page.findViewById<Slider>(R.id.startLowAttendance)
        // 5.5 shows as 23:30 when the configuration is loaded; 5 moves the start half an hour
        // earlier.
        assertEquals(5.5f, start.value)
        start.value = 5f
        session.idle(100)
        assertEquals("23:00", session.pageText(2, R.id.snTextView))
        // The chart's standby and detection lines move to 23:00, x 7 on its 16h-to-10h axis.
        val chart = page.findViewById<LineChart>(R.id.lineChartHorloge).data!!
        for (label in listOf("StandBy", "Detect")) assertTrue(chart.getDataSetByLabel(label, true)!!.values.any { it.x == 7f })
        // A value past the period's end is refused: the start stays at 23.0 and the label at
        // 23:00.
        start.value = 12f
        session.idle(100)
        assertEquals(23.0, horloge.value!!.startLowAttendance, 0.0)
        assertEquals("23:00", session.pageText(2, R.id.snTextView))
    }
}
