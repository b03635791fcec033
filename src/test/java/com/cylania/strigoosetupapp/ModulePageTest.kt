/*
 * Connects, opens the module page (page 3) and drives its clock, maintenance, BLE timer, PIN code
 * and flag controls. It checks the frames the StandInModule receives and what it stores. open must
 * run first in each test, since tap and type use the page field it sets. The frames of one action
 * are isolated by recording module.received.size before it and reading framesFrom afterwards.
 */
package com.cylania.strigoosetupapp

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.cylania.strigoosetupapp.standin.StandInDeviceShadow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 12: the module page. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInDeviceShadow::class])
class ModulePageTest {
    private val session = ModuleSession()
    private lateinit var page: View

    @After
    fun tearDown() = session.close()

    private fun open() {
        session.connect()
        page = session.page(3)
    }

    private fun tap(id: Int, wait: Long = 100) {
        page.findViewById<View>(id).performClick()
        session.idle(wait)
    }

    private fun type(id: Int, text: String) = page.findViewById<EditText>(id).setText(text)

    /** Maintenance mode, with the password as the code holds it. */
    private fun maintenance(password: String) {
        tap(R.id.btnActMaintMode)
        (shadowOf(session.dialog()).view as EditText).setText(password)
        session.answer(AlertDialog.BUTTON_POSITIVE, 100)
    }

    @Test
    fun clockIsWrittenThenReadBack() {
        open()
        // A four-digit year does not fit in the frame: nothing is sent.
        type(R.id.yearView, "2026")
        tap(R.id.btnUpdTime)
        assertFalse(session.module.received.any { it.startsWith("WRTI") })
        listOf(R.id.hourView to "13", R.id.minView to "5", R.id.secView to "0", R.id.dayView to "17", R.id.monthView to "12", R.id.yearView to "26")
            .forEach { (id, text) -> type(id, text) }
        val start = session.module.received.size
        // Each field is sent as two hex digits: 13, 5, 0, 17, 12 and 26 become 0d 05 00 11 0c 1a.
        // The clock is then read back with RDTIME.
        tap(R.id.btnUpdTime, 1_500)
        assertEquals(listOf("WRTI0d0500110c1a", "RDTIME"), session.framesFrom(start))
        assertEquals(listOf(13, 5, 0, 17, 12, 26), session.module.clock.toList())
        assertEquals("13", session.pageText(3, R.id.hourView))
    }

    @Test
    fun maintenanceModeNeedsThePassword() {
        open()
        maintenance("1234")
        // A wrong password keeps both maintenance sections hidden. Later, tapping the button again
        // while in maintenance leaves it.
        assertEquals(session.app.getString(R.string.wrongPassword), session.message())
        assertFalse(page.findViewById<View>(R.id.userMaintId).isShown || page.findViewById<View>(R.id.extraMaintId).isShown)
        maintenance("<USER_MAINT_PASSWORD>")
        assertTrue(page.findViewById<View>(R.id.userMaintId).isShown)
        tap(R.id.btnActMaintMode)
        assertFalse(page.findViewById<View>(R.id.userMaintId).isShown)
    }

    @Test
    fun bleTimerAndPinCodeAreWrittenAfterConfirmation() {
        open()
        maintenance("<USER_MAINT_PASSWORD>")
        // One plus from the read value shows 270, and disableBLE then shows 0.
        tap(R.id.btnPlusBleTmr)
        assertEquals("270", session.pageText(3, R.id.numberBleTm))
        tap(R.id.disableBLE)
        assertEquals("0", session.pageText(3, R.id.numberBleTm))
        tap(R.id.disableBLE)
        tap(R.id.btnPlusBleTmr)
        // A typed value is on the field's scale: 90 is three steps.
        type(R.id.numberBleTm, "90")
        assertEquals("90", session.pageText(3, R.id.numberBleTm))
        val start = session.module.received.size
        // The write waits for the confirmation dialog. The typed 90 is sent as 03, and the timer
        // is then read back.
        tap(R.id.btnUpdBleTmr)
        assertEquals(session.app.getString(R.string.confirmUpdateBleTxt), shadowOf(session.dialog()).message)
        session.answer(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("WR_BLE_TMR03", "RD_BLE_TMR"), session.framesFrom(start))
        assertEquals(session.app.getString(R.string.msgupldJsonOK), session.message())

        // A five-digit PIN is refused as soon as it is typed. Six digits are sent as PINCODE
        // followed by the digits once confirmed.
        type(R.id.pinCodeNumber, "12345")
        assertEquals(session.app.getString(R.string.errorFormatPinCodeMsg), shadowOf(session.dialog()).message)
        session.answer(AlertDialog.BUTTON_POSITIVE, 100)
        type(R.id.pinCodeNumber, "123456")
        tap(R.id.btnUpdBlePinCode)
        assertEquals(session.app.getString(R.string.updatePinCodeMsg), shadowOf(session.dialog()).message)
        session.answer(AlertDialog.BUTTON_POSITIVE)
        assertEquals("PINCODE123456", session.module.received.last())
        assertEquals("123456", session.module.pinCode)
    }

    @Test
    fun flagsAndNeighbourSerialsReachTheModule() {
        open()
        maintenance("<EXTRA_MAINT_PASSWORD>")
        // In extra maintenance, a raw command is sent exactly as typed.
        type(R.id.inRawCmd, "RD_GPS")
        tap(R.id.btnSendRawCmd)
        assertEquals("RD_GPS", session.module.received.last())

        val light = ViewModelProvider(session.ble)[LumiereModel::class.java].lumiereData
        // enLowerPower toggles the light model's minimum power between 0 and 20.
        tap(R.id.enLowerPower)
        assertEquals(0, light.value!!.minPwr)
        tap(R.id.enLowerPower)
        assertEquals(20, light.value!!.minPwr)
        // Each flag is toggled once before the write, and the logImage tap leaves dbgImageFlag
        // false in the saved config.
        for (id in listOf(R.id.enNeighbours, R.id.enFlash, R.id.enIdent, R.id.logImage)) tap(id)
        assertTrue(page.findViewById<View>(R.id.controlNeighbourSection).isShown)
        type(R.id.snRightTextView, "SG110-000050")

        val start = session.module.received.size
        session.click(R.id.btnSetConfig)
        // Answering the write's dialog with the negative button still sends the flags and both
        // neighbour serials. The left serial expected here is SG110-000043.
        session.answer(AlertDialog.BUTTON_NEGATIVE, 20_000)
        val frames = session.framesFrom(start)
        for (frame in listOf("EN_THREAD1", "WR_EN_NBR1", "WR_IDENT1", "WR_FLASH11", "R_WR_SNSG110-000050", "L_WR_SNSG110-000043")) {
            assertTrue(frame, frames.contains(frame))
        }
        assertTrue(session.module.config.contains("\"dbgImageFlag\":false"))
    }
}
