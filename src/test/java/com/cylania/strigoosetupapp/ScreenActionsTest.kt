/*
 * Exercises the configuration screen's own buttons: going back to normal mode, the information
 * dialog, and the link between the radio buttons and the pager. The session is built with the test
 * instance, and each test connects first.
 */
package com.cylania.strigoosetupapp

import android.app.AlertDialog
import android.widget.RadioButton
import androidx.core.text.HtmlCompat
import androidx.viewpager2.widget.ViewPager2
import com.cylania.strigoosetupapp.ble.ConnectionManager
import com.cylania.strigoosetupapp.standin.StandInDeviceShadow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 6, 7 and 8: back to normal mode, the information dialog, page switching. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInDeviceShadow::class])
class ScreenActionsTest {
    private val session = ModuleSession()

    @After
    fun tearDown() = session.close()

    @Test
    fun normalModeIsWrittenAfterConfirmationThenTheLinkEnds() {
        session.connect()
        // Once confirmed, ASTRO_MODE is written, the module's mode becomes 0x06, the GATT link is
        // dropped and the Disconnected dialog shows.
        session.click(R.id.btnGoNormal)
        assertEquals(session.app.getString(R.string.quitCfgStr), shadowOf(session.dialog()).message)
        session.answer(AlertDialog.BUTTON_POSITIVE)
        assertEquals("ASTRO_MODE", session.module.received.last())
        assertEquals(0x06, session.module.mode)
        assertNull(ConnectionManager.gattOfDevice(session.ble.device))
        assertEquals("Disconnected", shadowOf(session.dialog()).title)
    }

    @Test
    fun infoButtonShowsTheInformation() {
        session.connect()
        session.click(R.id.btnInfo)
        val dialog = session.dialog()!!
        assertEquals("Information", shadowOf(dialog).title)
        // The expected message is the info string parsed as legacy HTML, which is how the dialog
        // shows it.
        val info = HtmlCompat.fromHtml(session.app.getString(R.string.infoMsgStr), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        assertEquals(info, shadowOf(dialog).message)
        assertEquals(session.app.getString(R.string.closeStr), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
    }

    @Test
    fun radioButtonsAndPagesFollowEachOther() {
        session.connect()
        val pager = session.ble.findViewById<ViewPager2>(R.id.viewPager)
        // Buttons map to pages as Lumiere 0, Image 1, Horloge 2 and Module 3, so the button at
        // index i in this list selects page i + 1, wrapping to 0.
        for ((index, id) in listOf(R.id.btnImage, R.id.btnHorloge, R.id.btnModule, R.id.btnLumiere).withIndex()) {
            session.click(id)
            assertEquals((index + 1) % 4, pager.currentItem)
        }
        // Moving the pager works the other way round: showing a page checks its button.
        for ((index, id) in listOf(R.id.btnLumiere, R.id.btnImage, R.id.btnHorloge, R.id.btnModule).withIndex()) {
            session.page(index)
            assertTrue(session.ble.findViewById<RadioButton>(id).isChecked)
        }
    }
}
