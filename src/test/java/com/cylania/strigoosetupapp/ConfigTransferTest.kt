/*
 * Runs full configuration reads and writes between the app and a StandInModule. Each test checks
 * the frames the module received, the values shown on the four pages and the module's state
 * afterwards. Default modules exchange the whole configuration as JSON, while ASTRO modules are
 * read and written one register per frame. A write is refused unless the module is in
 * configuration mode.
 */
package com.cylania.strigoosetupapp

import android.app.AlertDialog
import android.widget.CheckBox
import android.widget.Spinner
import com.cylania.strigoosetupapp.standin.StandInDeviceShadow
import com.cylania.strigoosetupapp.standin.StandInModule
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 3 and 4: the configuration read from the module and written back. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInDeviceShadow::class])
class ConfigTransferTest {
    /**
     * lateinit because each test builds its own session with its own module; tearDown relies on
     * the test having done so.
     */
    private lateinit var session: ModuleSession

    @After
    fun tearDown() = session.close()

    private fun string(id: Int) = session.app.getString(id)

    @Test
    fun configJsonFillsTheFourPages() {
        session = ModuleSession()
        session.connect()
        val frames = session.module.received
        // Order among these reads is not checked, only that each was sent.
        assertTrue(frames.containsAll(listOf("Get_JsonSize", "R_RD_SN", "L_RD_SN", "RD_THREAD", "RD_EN_NBR", "RD_FLASH1", "RD_BLE_TMR", "RD_IDENT")))
        // The JSON request comes last, followed by an OK frame.
        assertEquals(listOf("Get_Config", "OK"), frames.takeLast(2))
        assertEquals(string(R.string.msgDwnldJsonOK), session.message())
        assertEquals("40", session.pageText(0, R.id.numberSHF))
        assertEquals("90", session.pageText(0, R.id.numberDLF))
        assertEquals("9", session.pageText(0, R.id.numberHeight))
        assertEquals("45", session.pageText(0, R.id.numberDRV))
        assertEquals("Offset : 2", session.pageText(1, R.id.textCrop))
        assertEquals("15", session.pageText(2, R.id.numbeSunsetOffset))
        assertEquals("23:30", session.pageText(2, R.id.snTextView))
        assertEquals("05:15", session.pageText(2, R.id.endLowAttendanceValue))
        assertTrue(session.page(3).findViewById<CheckBox>(R.id.logImage).isChecked)
        assertEquals("SG110-000041", session.pageText(3, R.id.snRightTextView))

        // The button reads the configuration again.
        session.module.config = session.module.config.replace("\"pwrStandbyHighFreq\":40", "\"pwrStandbyHighFreq\":55")
        session.click(R.id.btnGetConfig, 3_000)
        assertEquals("55", session.pageText(0, R.id.numberSHF))
    }

    @Test
    fun astroConfigIsReadOneValueAtATime() {
        session = ModuleSession(StandInModule(product = "ASTRO", firmware = "010200"))
        session.connect()
        val reads = listOf(
            "RDTIME", "RD_POS", "RD_SN", "RD_VBAT", "RD_GPS", "RD_VERSFW", "RD_PWR_SLF", "RD_PWR_SHF", "RD_HOR_LWF", "RD_MIN_LWF",
            "RD_HOR_HIF", "RD_MIN_HIF", "RD_SUN_SET", "RD_SUN_RIS", "RD_PWR_MOD", "RD_FADE_TIME", "RD_FRA_ZON", "RD_TME_ZON", "RD_SEA_TCH"
        )
        val frames = session.module.received
        // After the last RD_MODE the module must receive exactly these reads, in this order, and
        // nothing more.
        assertEquals(reads, frames.subList(frames.lastIndexOf("RD_MODE") + 1, frames.size))
        // The btnLire button and the progress overlay stay hidden for ASTRO modules.
        assertFalse(session.visible(R.id.btnLire))
        assertFalse(session.visible(R.id.horProgressOverlay))
        assertEquals("40", session.pageText(0, R.id.numberSHF))
        assertEquals("-10", session.pageText(2, R.id.numbeSunriseOffset))
        assertEquals("05:00", session.pageText(2, R.id.endLowAttendanceValue))
    }

    @Test
    fun setConfigSendsThePagesBackAsJson() {
        session = ModuleSession()
        session.connect()
        val before = Json.parseToJsonElement(session.module.config).jsonObject
        session.page(3)
        // One press raises pwrStandbyHighFreq from 40 to 45, the only power value the test
        // changes.
        session.page(0).findViewById<android.view.View>(R.id.btnPlusSHF).performClick()
        val start = session.module.received.size
        session.click(R.id.btnSetConfig)
        assertEquals(string(R.string.confirmUpdateBleTxt), shadowOf(session.dialog()).message)
        // The negative answer still leads to the upload, as the frames checked below show.
        session.answer(AlertDialog.BUTTON_NEGATIVE, 20_000)

        // Only frames sent after the click are kept, which leaves out the connect-time reads.
        val frames = session.framesFrom(start)
        // Each of the first four writes is followed by its matching read.
        assertEquals(listOf("EN_THREAD0", "RD_THREAD", "WR_EN_NBR0", "RD_EN_NBR", "WR_IDENT0", "RD_IDENT", "WR_FLASH10", "RD_FLASH1"), frames.take(8))
        assertTrue(frames.contains("Send_JSON") && frames.any { it.startsWith(":SEND") })
        assertTrue(frames.contains("TALQ107000564") && frames.contains("RD_FADE_TIME"))
        // Exactly one WR_SEA_TCH frame is sent, and it carries 01.
        assertEquals(listOf("WR_SEA_TCH01"), frames.filter { it.startsWith("WR_SEA_TCH") })
        assertEquals(string(R.string.msgupldJsonOK), session.message())
        val after = Json.parseToJsonElement(session.module.config).jsonObject
        assertEquals(45, (after["lightPower"] as JsonObject)["pwrStandbyHighFreq"].toString().toInt())
        // The zone is the one the clock page's spinner shows; every other value makes the round trip unchanged.
        val zone = session.page(2).findViewById<Spinner>(R.id.spinFranceZone).selectedItemPosition
        assertEquals(zone, (after["zone"] as JsonObject)["franceZone"].toString().toInt())
        // Apart from the edited power value and the zone, the JSON must come back equal;
        // _commentaire is left out of the comparison.
        assertEquals(before - "_commentaire" - "lightPower" - "zone", after - "_commentaire" - "lightPower" - "zone")
        assertEquals((before["lightPower"] as JsonObject) - "pwrStandbyHighFreq", (after["lightPower"] as JsonObject) - "pwrStandbyHighFreq")
        assertEquals((before["zone"] as JsonObject) - "franceZone", (after["zone"] as JsonObject) - "franceZone")
        // Replies are handled again once the write is over.
        session.click(R.id.btnGetConfig, 3_000)
        assertEquals(listOf("Get_Config", "OK"), session.module.received.takeLast(2))
    }

    @Test
    fun astroSetConfigWritesAndReadsBackEachValue() {
        session = ModuleSession(StandInModule(product = "ASTRO", firmware = "010400"))
        session.connect()
        session.page(2).findViewById<android.view.View>(R.id.btnPlusTimezone).performClick()
        session.page(0).findViewById<android.view.View>(R.id.btnMinusSHF).performClick()
        val start = session.module.received.size
        session.click(R.id.btnSetConfig, 20_000)
        val frames = session.framesFrom(start)
        // These fourteen writes must come first among the WR_ frames, in this order. Values go out
        // as two hex digits: WR_PWR_SHF23 carries 35, one minus press below 40, and WR_TME_ZON02
        // carries 2.
        assertEquals(
            listOf("WR_FAD_TME04", "WR_PWR_MOD00", "WR_PWR_SLF1E", "WR_PWR_SHF23", "WR_PWR_DLF00", "WR_PWR_DHF00", "WR_SUN_RISF6",
                "WR_SUN_SET0F", "WR_HOR_LWF16", "WR_MIN_LWF00", "WR_HOR_HIF05", "WR_MIN_HIF00", "WR_FRA_ZON00", "WR_TME_ZON02"),
            frames.filter { it.startsWith("WR_") }.take(14)
        )
        // The ASTRO write also sends RD_FLASH1 and a TALQ frame.
        assertTrue(frames.contains("RD_FLASH1") && frames.any { it.startsWith("TALQ") })
        assertEquals(listOf("WR_SEA_TCH01"), frames.filter { it.startsWith("WR_SEA_TCH") })
        // The written value reached the register that RD_PWR_SHF reads.
        assertEquals("23", session.module.registers["RD_PWR_SHF"])
        assertEquals("02", session.module.registers["RD_TME_ZON"])
        assertEquals(string(R.string.msgupldJsonOK), session.message())
        // Replies are handled again once the write is over.
        session.module.registers["RD_PWR_SHF"] = "2D"
        session.click(R.id.btnGetConfig, 5_000)
        assertEquals("45", session.pageText(0, R.id.numberSHF))
    }

    @Test
    fun setConfigNeedsConfigurationMode() {
        // With mode 0x05 the app shows the notAllowed dialog and never starts the JSON upload.
        session = ModuleSession(StandInModule(mode = 0x05))
        session.connect()
        session.click(R.id.btnSetConfig)
        assertEquals(string(R.string.notAllowed), shadowOf(session.dialog()).title)
        assertFalse(session.module.received.contains("Send_JSON"))
    }
}
