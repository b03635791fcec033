/*
 * Calls the page view models directly, with no screen or module. It checks the limits and
 * orderings their setters keep: firmware comparison, clock offsets and time zone, the
 * low-attendance window, light powers and the remaining counters. Each test reads the model's
 * LiveData value after the calls, so a refused change simply leaves the previous value.
 */
package com.cylania.strigoosetupapp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bounds and orders that the pages' models keep. */
@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {

    @Test
    fun firmwareVersionsCompareNumberByNumber() {
        val model = ModuleModel()
        model.setVersFw("v1.10.0")
        // Versions compare number by number: 1.10.0 is above 1.9.9 but not above 1.10. A letter
        // after "v" is skipped.
        assertTrue(model.isVersionGreater("1.9.9"))
        assertFalse(model.isVersionGreater("1.10"))
        model.setVersFw("vB1.2.6")
        assertFalse(model.isVersionGreater("1.2.6"))
        assertTrue(model.isVersionGreater("1.2.5"))
        // An empty version is never greater.
        model.setVersFw("")
        assertFalse(model.isVersionGreater("1.2.5"))
    }

    @Test
    fun clockOffsetsAndTimeZoneStayInRange() {
        val model = HorlogeModel()
        // Offsets stop at +60 for sunset and -60 for sunrise, and a time zone of 3 ends up as 1.
        model.setSunsetOff(60)
        model.incSunset(1)
        model.setSunriseOff(-60)
        model.decSunrise(1)
        model.setTimezone(3)
        assertEquals(listOf(60, -60, 1), model.horlogeData.value!!.let { listOf(it.sunsetOffset, it.sunriseOffset, it.timeZone) })
    }

    @Test
    fun lowAttendancePeriodLiesBetweenSunsetAndSunrise() {
        val model = HorlogeModel()
        model.setSunTime(7.0, 19.0)
        // With sunrise at 7:00 and sunset at 19:00, a start of 19:10 or 5:00 is refused, and the
        // start stays at 22:00.
        model.setStartLowAtt(19.0 + 10 / 60.0)
        model.setStartLowAtt(5.0)
        assertEquals(22.0, model.horlogeData.value!!.startLowAttendance, 0.0)
        model.setStartLowAtt(20.0)
        // An end of 20:00 or 6:50 is refused, leaving 5:00, while 6:30 is accepted.
        model.setEndLowAtt(20.0)
        model.setEndLowAtt(7.0 - 10 / 60.0)
        assertEquals(5.0, model.horlogeData.value!!.endLowAttendance, 0.0)
        model.setEndLowAtt(6.5)
        assertEquals(listOf(20.0, 6.5), model.horlogeData.value!!.let { listOf(it.startLowAttendance, it.endLowAttendance) })
    }

    @Test
    fun powersStayBetweenTheMinimumAndTheMaximumInTheirOrder() {
        val model = LumiereModel()
        // With minimum power 20, a standby low of 5 becomes 20 and a detection high of 150 becomes
        // 100. After setMinPwr(0), the 5 holds.
        model.setPwrSLF(5)
        model.setPwrDHF(150)
        assertEquals(listOf(20, 100), model.lumiereData.value!!.let { listOf(it.pwrslf, it.pwrdhf) })
        model.setMinPwr(0)
        model.setPwrSLF(5)
        assertEquals(5, model.lumiereData.value!!.pwrslf)
        // Standby low never passes detection low, detection low never falls below standby low.
        model.setPwrDLF(10)
        model.incPwrSLF(10)
        model.decPwrDLF(10)
        assertEquals(listOf(5, 10), model.lumiereData.value!!.let { listOf(it.pwrslf, it.pwrdlf) })
    }

    @Test
    fun heightDelayAndBleTimerStayInRange() {
        val light = LumiereModel()
        // Height stops at 60 and the delay at 0, and the BLE timer stays within 0 to 255.
        repeat(60) { light.incPtHeight(1) }
        repeat(40) { light.decDRV(1) }
        assertEquals(listOf(60, 0), light.lumiereData.value!!.let { listOf(it.ptHeight, it.drv) })
        val module = ModuleModel()
        module.setBleTmr(255)
        module.incBleTmr(1)
        assertEquals(255, module.moduleData.value!!.bleTmr)
        module.setBleTmr(0)
        module.incBleTmr(-1)
        assertEquals(0, module.moduleData.value!!.bleTmr)
    }
}
