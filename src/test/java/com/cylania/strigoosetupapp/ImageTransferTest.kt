/*
 * Reads the camera image through the full Get_Length, Get_Checksum, Get_img exchange and checks
 * the decoded bitmap, the refusals and the 30-second timeout. Native graphics mode makes the
 * bitmap decoding real, so an image that cannot be decoded fails as it would on a phone. readImage
 * connects and records how many frames the module has received. It then taps the read button,
 * waits 20 s of looper time and returns only the newer frames.
 */
package com.cylania.strigoosetupapp

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.cylania.strigoosetupapp.standin.StandInDeviceShadow
import com.cylania.strigoosetupapp.standin.StandInModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Jobs 5 and 14: the camera image, and the transfer timeout. Images are decoded for real. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInDeviceShadow::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageTransferTest {
    private lateinit var session: ModuleSession

    @After
    fun tearDown() = session.close()

    private fun readImage(): List<String> {
        session.connect()
        val start = session.module.received.size
        session.click(R.id.btnLire, 20_000)
        return session.framesFrom(start)
    }

    @Test
    fun readImageShowsTheCameraImage() {
        session = ModuleSession()
        val frames = readImage()
        val blocks = session.module.image.size / StandInModule.IMAGE_BLOCK
        // One OK is expected for each whole IMAGE_BLOCK of the image, plus one more. size /
        // IMAGE_BLOCK rounds down.
        assertEquals(listOf("Get_Length", "Get_Checksum", "Get_img") + List(blocks + 1) { "OK" }, frames)
        // After the transfer, the pager moves to page 1 and the bitmap is 80 by 60.
        assertEquals(1, session.ble.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        val image = ViewModelProvider(session.ble)[ImageModel::class.java].imageData.value!!
        assertEquals(80, image.bitmap.width)
        assertEquals(60, image.bitmap.height)
        assertEquals(session.module.image.size, image.length)
        assertEquals(session.app.getString(R.string.msgDwnldImgOK), session.message())
    }

    @Test
    fun imageWithAnotherChecksumIsRefused() {
        // A checksum that does not match the image ends with KO and the image error message.
        session = ModuleSession(StandInModule().apply { imageChecksum = "0".repeat(64) })
        assertEquals("KO", readImage().last())
        assertEquals(session.app.getString(R.string.msgDwnldImgKO), session.message())
    }

    @Test
    fun undecodableImageIsRefused() {
        // 2,500 bytes of counting values do not decode as an image, and this is also answered with
        // KO.
        session = ModuleSession(StandInModule().apply { image = ByteArray(2_500) { it.toByte() } })
        assertEquals("KO", readImage().last())
        assertEquals(session.app.getString(R.string.msgDwnldImgKO), session.message())
    }

    @Test
    fun thirtySecondsWithoutAFragmentEndTheTransfer() {
        session = ModuleSession()
        session.connect()
        // Silencing the module leaves the configuration transfer waiting for a fragment that never
        // comes.
        session.module.answering = false
        session.click(R.id.btnGetConfig)
        assertTrue(session.visible(R.id.horProgressOverlay))
        // The timeout runs on a java.util.Timer, on the wall clock.
        Thread.sleep(30_500)
        // Idling the looper afterwards runs what the timer posted: the overlay hides and the
        // timeout message shows.
        session.idle(100)
        assertFalse(session.visible(R.id.horProgressOverlay))
        assertEquals(session.app.getString(R.string.msgTransferTimeout), session.message())
    }
}
