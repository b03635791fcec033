/*
 * Sends hand-written frames from the module to a connected screen and checks three things: how the
 * app decodes them into its view models, how it cuts configuration and image transfers into
 * fragments, and whether it answers OK or KO. The module and horloge helpers read LiveData values
 * straight from the screen's view models and throw if nothing has been published yet. send queues
 * every frame before idling 500 ms, so all of them are handled in one pass.
 */
package com.cylania.strigoosetupapp

import androidx.lifecycle.ViewModelProvider
import com.cylania.strigoosetupapp.standin.StandInDeviceShadow
import com.cylania.strigoosetupapp.standin.StandInModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The frame dispatcher, the reply decoders and the fragment arithmetic of the transfers. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInDeviceShadow::class])
class FrameRulesTest {
    private lateinit var session: ModuleSession

    @After
    fun tearDown() = session.close()

    private fun module() = ViewModelProvider(session.ble)[ModuleModel::class.java].moduleData.value!!
    private fun horloge() = ViewModelProvider(session.ble)[HorlogeModel::class.java].horlogeData.value!!

    private fun send(vararg frames: String) {
        frames.forEach { session.module.send(it) }
        session.idle(500)
    }

    @Test
    fun repliesAreMatchedByNameAndDecodedFromHexDigits() {
        session = ModuleSession()
        session.connect()
        // Names match whatever their case; what follows a name is hex, two digits a value.
        send("rd_vbat1068", "RDTIME170A0B1F0C19", "RD_SUN_RISE2", "RD_BLE_TMRF0", "RD_THREAD1", "RD_FLASH11", "NOT_A_REPLY")
        // Hex 1068 is 4200, read back as 4.2. The RDTIME pairs 17 0A 0B 1F 0C 19 are 23, 10, 11,
        // 31, 12 and 25, and RD_BLE_TMR's F0 is 240.
        assertEquals(4.2, module().vbat, 1e-6)
        assertEquals(listOf("23", "10", "11", "31", "12", "25"),
            module().let { listOf(it.hour_val, it.min_val, it.sec_val, it.day_val, it.month_val, it.year_val) })
        assertEquals(-30, horloge().sunriseOffset)
        assertEquals(240, module().bleTmr)
        assertEquals(true, module().en_thread && module().enFlash)
    }

    @Test
    fun serialsEndAtNulAndHoldOneToSixteenCharacters() {
        session = ModuleSession()
        session.connect()
        // Each serial stops at its first NUL, so "ABC" drops "XYZ". Sixteen characters are kept
        // whole, and a NUL at once gives an empty serial.
        send("RD_SNABC\u0000XYZ", "R_RD_SN0123456789ABCDEF\u0000", "L_RD_SN\u0000")
        assertEquals(listOf("ABC", "0123456789ABCDEF", ""), module().let { listOf(it.sn, it.rightSn, it.leftSn) })
        // Seventeen characters with no NUL are refused, which leaves sn empty.
        send("RD_SN0123456789ABCDEFG")
        assertEquals("", module().sn)
    }

    @Test
    fun configShorterThanAFragmentArrivesWhole() {
        // A config this short comes in a single fragment and is still acknowledged with OK after
        // Get_Config.
        session = ModuleSession(StandInModule().apply { config = """{"zone":{"timeZone":-2}}""" })
        session.connect()
        assertEquals(-2, horloge().timeZone)
        assertEquals(listOf("Get_Config", "OK"), session.module.received.takeLast(2))
    }

    @Test
    fun configOfWholeFragmentsEndsWithTheLastOne() {
        // The 158-character filler brings the text to exactly 200, checked below, so the transfer
        // ends on a fragment boundary with no partial fragment after it.
        val config = """{"zone":{"timeZone":-1},"_commentaire":"""" + "x".repeat(158) + "\"}"
        session = ModuleSession(StandInModule().apply { this.config = config })
        assertEquals(200, config.length)
        session.connect()
        assertEquals(-1, horloge().timeZone)
        assertEquals(listOf("Get_Config", "OK"), session.module.received.takeLast(2))
    }

    @Test
    fun fragmentShorterThanWhatRemainsIsRefused() {
        session = ModuleSession()
        session.connect()
        // With answering off, the test plays the module itself. It announces 300 characters, sends
        // a 100-character fragment and then a 50-character one while 200 remain, and expects KO.
        session.module.answering = false
        session.click(R.id.btnGetConfig)
        send("Get_JsonSize300")
        send("{" + " ".repeat(99), " ".repeat(50))
        assertEquals("KO", session.module.received.last())
        assertEquals(session.app.getString(R.string.msgDwnldJsonKO), session.message())
    }

    @Test
    fun configThatIsNoJsonIsRefused() {
        // Text that does not parse as JSON is answered with KO and the download error message.
        session = ModuleSession(StandInModule().apply { config = "Configuration illisible" })
        session.connect()
        assertEquals(listOf("Get_Config", "KO"), session.module.received.takeLast(2))
        assertEquals(session.app.getString(R.string.msgDwnldJsonKO), session.message())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun imageShorterThanAFragmentArrivesWhole() {
        // A 1x1 image is smaller than one FRAGMENT, so it arrives in a single fragment, and its
        // full byte length is kept in imageData.
        val png = StandInModule.cameraImage(1, 1)
        session = ModuleSession(StandInModule().apply { image = png })
        session.connect()
        session.click(R.id.btnLire, 2_000)
        assertEquals(true, png.size < StandInModule.FRAGMENT)
        assertEquals(listOf("Get_img", "OK"), session.module.received.takeLast(2))
        assertEquals(png.size, ViewModelProvider(session.ble)[ImageModel::class.java].imageData.value!!.length)
    }
}
