/*
 * Drives the app from the start screen through scanning, connecting, identifying the module and
 * leaving it. Each test builds a fresh ModuleSession around a StandInModule and checks what the
 * screens show and which frames the module received. Waits advance the main looper with idle, so
 * delays such as CONNECT_DELAY_MS pass without real time. tearDown closes the session after every
 * test and reads the lateinit field, so each test must assign session before anything else can
 * fail.
 */
package com.cylania.strigoosetupapp

import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.cylania.strigoosetupapp.ble.ConnectionManager
import com.cylania.strigoosetupapp.standin.StandInDeviceShadow
import com.cylania.strigoosetupapp.standin.StandInModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

/** Jobs 1, 2 and 13: start screen, connection and identification, disconnection. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInDeviceShadow::class])
class ConnectionTest {
    private lateinit var session: ModuleSession

    @After
    fun tearDown() = session.close()

    @Test
    fun startScreenListsTheModuleAndOpensItsScreen() {
        session = ModuleSession()
        val main = session.startMain()
        val row = session.scan()
        // After scanning, the progress bar stays visible, and the row shows the advertised name,
        // the module's address and its signal strength formatted as "-58 dBm".
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mainProgressBar).visibility)
        assertEquals("STRIGOO_CYLANIA", row.findViewById<TextView>(R.id.device_name).text)
        assertEquals(session.module.address, row.findViewById<TextView>(R.id.mac_address).text)
        assertEquals("-58 dBm", row.findViewById<TextView>(R.id.signal_strength).text)

        // Opening the row hides the start screen's progress bar and starts the configuration
        // screen for the same address. That screen shows the connection overlay until
        // CONNECT_DELAY_MS has passed, and the extra 50 ms lets the last callbacks run.
        val ble = session.open(row)
        assertEquals(View.GONE, main.findViewById<View>(R.id.mainProgressBar).visibility)
        assertEquals(session.module.address, ble.device.address)
        assertTrue(session.visible(R.id.horProgressOverlay))
        assertEquals("Connexion...", session.text(R.id.horProgressTitle))
        session.idle(StandInModule.CONNECT_DELAY_MS + 50)
        assertFalse(session.visible(R.id.horProgressOverlay))
    }

    @Test
    fun connectingBondsIdentifiesAndQueriesTheModule() {
        // Firmware "B010203" is expected on page 3 as "vB1.2.3": the digits are read in pairs,
        // with leading zeros dropped.
        session = ModuleSession(StandInModule(firmware = "B010203"))
        session.connect()
        // Connecting bonds first. The first eight frames then come in a fixed order, with CMD_MODE
        // and PING before the reads.
        assertEquals(BluetoothDevice.BOND_BONDED, session.module.device.bondState)
        assertEquals(
            listOf("CMD_MODE", "PING", "RDTIME", "RD_POS", "RD_SN", "RD_VBAT", "RD_VERSFW", "RD_MODE"),
            session.module.received.take(8)
        )
        assertTrue(session.visible(R.id.btnGetConfig) && session.visible(R.id.btnSetConfig) && session.visible(R.id.btnLire))
        assertEquals("SG110-000042", session.pageText(3, R.id.snTextView))
        assertEquals("vB1.2.3", session.pageText(3, R.id.versFwTextView))
        // The battery voltage is shown with a decimal comma, as the French locale formats it.
        assertEquals("3,700", session.pageText(3, R.id.vbatTextView))
        assertEquals("12", session.pageText(3, R.id.hourView))
        assertEquals("26", session.pageText(3, R.id.yearView))
    }

    @Test
    fun turnedScreenIsTheOnlyOneAnsweringTheModule() {
        session = ModuleSession()
        session.connect()
        // rotate rebuilds the screen over the same connection. A single OK after Get_Config shows
        // that only the new screen answered the transfer.
        session.rotate()
        session.click(R.id.btnGetConfig, 3_000)
        assertEquals(listOf("Get_Config", "OK"), session.module.received.takeLast(2))
    }

    @Test
    fun moduleInOtaModeIsRefused() {
        session = ModuleSession(StandInModule(gapName = "OTA_CYLANIA"))
        session.connect()
        // An advertised name of OTA_CYLANIA is refused before CMD_MODE is sent, and two positive
        // answers are needed before the screen finishes.
        assertEquals("Non compatible. Module en mode OTA.", shadowOf(session.dialog()).message)
        assertFalse(session.module.received.contains("CMD_MODE"))
        session.answer(AlertDialog.BUTTON_POSITIVE)
        session.answer(AlertDialog.BUTTON_POSITIVE)
        assertTrue(session.ble.isFinishing)
    }

    @Test
    fun refusedBondShowsTheError() {
        session = ModuleSession(StandInModule().apply { refuseBond = true })
        session.connect()
        // A refused bond ends the attempt before any frame is written.
        assertTrue(session.message().startsWith("Appairage impossible."))
        assertTrue(session.module.received.isEmpty())
    }

    @Test
    fun backTearsTheConnectionDownThenReturnsToTheStartScreen() {
        session = ModuleSession()
        val ble = session.connect()
        // Back first drops the GATT link and shows the Disconnected dialog. The screen finishes
        // only once that dialog is answered, and the start screen stays open under it.
        ble.onBackPressedDispatcher.onBackPressed()
        session.idle(100)
        assertNull(ConnectionManager.gattOfDevice(ble.device))
        assertFalse(ble.isFinishing)
        assertEquals("Disconnected", shadowOf(session.dialog()).title)
        session.answer(AlertDialog.BUTTON_POSITIVE)
        assertTrue(ble.isFinishing)
        assertFalse(session.main.isFinishing)
    }

    @Test
    fun upTearsTheConnectionDown() {
        session = ModuleSession()
        val ble = session.connect()
        // The toolbar's home item takes the same path as back.
        ble.onOptionsItemSelected(RoboMenuItem(android.R.id.home) as MenuItem)
        session.idle(100)
        assertNull(ConnectionManager.gattOfDevice(ble.device))
        assertEquals("Disconnected", shadowOf(session.dialog()).title)
    }

    @Test
    fun moduleLostShowsTheDisconnectedDialog() {
        session = ModuleSession()
        session.connect()
        // Losing the module without any user action leads to the same finishing dialog, with its
        // own message.
        session.module.powerOff()
        session.idle(100)
        assertEquals("Disconnected from device.", shadowOf(session.dialog()).message)
        session.answer(AlertDialog.BUTTON_POSITIVE)
        assertTrue(session.ble.isFinishing)
    }
}
