/*
 * Works the light page (page 0) and the image page (page 1) through their buttons. It checks the
 * LumiereModel and ImageModel values they set, the chart drawn from them and the controls each
 * product hides. tap clicks a view a given number of times without idling, so changes that reach
 * the screen through posted work need a session.idle afterwards. Other products are chosen by
 * building the StandInModule with a product name, and with a firmware for ASTRO.
 */
package com.cylania.strigoosetupapp

import android.view.View
import android.widget.GridLayout
import androidx.lifecycle.ViewModelProvider
import com.cylania.strigoosetupapp.standin.StandInDeviceShadow
import com.cylania.strigoosetupapp.standin.StandInModule
import com.github.mikephil.charting.charts.LineChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 9 and 10: the light page and the image page. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInDeviceShadow::class])
class LightAndImagePagesTest {
    private lateinit var session: ModuleSession

    @After
    fun tearDown() = session.close()

    private fun tap(page: View, id: Int, times: Int = 1) = repeat(times) { page.findViewById<View>(id).performClick() }

    private fun lumiere() = ViewModelProvider(session.ble)[LumiereModel::class.java].lumiereData.value!!

    @Test
    fun lightControlsFollowTheirRulesAndRedrawTheChart() {
        session = ModuleSession()
        session.connect()
        val page = session.page(0)
        // One tap takes standby high power to 45, and the chart's StandBy line is redrawn with
        // that value.
        tap(page, R.id.btnPlusSHF)
        session.idle(100)
        assertEquals("45", session.pageText(0, R.id.numberSHF))
        val standBy = page.findViewById<LineChart>(R.id.lineChartLumiere).data!!.getDataSetByLabel("StandBy", true)!!
        assertTrue(standBy.values.any { it.y == 45f })
        // Standby power may not pass detection power, and detection power may not fall below it.
        tap(page, R.id.btnPlusSHF, 20)
        // Twenty more taps stop standby high at 100, so detection high, already at 100, cannot
        // then go lower.
        assertEquals(100, lumiere().pwrshf)
        tap(page, R.id.btnMinusDHF)
        assertEquals(100, lumiere().pwrdhf)
        tap(page, R.id.btnMinusHeight)
        tap(page, R.id.btnPlusDRV)
        tap(page, R.id.btn_fade_1)
        // One tap each leaves height at 8, delay at 46 and fade time at 2.
        assertEquals(listOf(8, 46, 2), listOf(lumiere().ptHeight, lumiere().drv, lumiere().fadetime))

        // A low standby power asks for confirmation.
        tap(page, R.id.btnMinusSLF)
        session.idle(100)
        assertEquals(session.app.getString(R.string.msgPwrMinTooLow), shadowOf(session.dialog()).message)
        session.answer(android.app.AlertDialog.BUTTON_POSITIVE)

        // Min/max mode hides the percentage settings and sets both low powers to 100.
        tap(page, R.id.btn_pwrmode_minmax)
        session.idle(100)
        assertEquals(View.GONE, page.findViewById<View>(R.id.setupPwrPerc).visibility)
        assertEquals(listOf(100, 100), listOf(lumiere().pwrdlf, lumiere().pwrslf))
    }

    @Test
    fun chartShowsThePageValuesWhenNoConfigurationIsRead() {
        // "{" is not valid JSON, so the read fails and the chart's StandBy line peaks at the
        // page's own standby high value.
        session = ModuleSession(StandInModule().also { it.config = "{" })
        session.connect()
        assertEquals(session.app.getString(R.string.msgDwnldJsonKO), session.message())
        val standBy = session.page(0).findViewById<LineChart>(R.id.lineChartLumiere).data!!.getDataSetByLabel("StandBy", true)!!
        assertEquals(lumiere().pwrshf.toFloat(), standBy.values.maxOf { it.y })
    }

    @Test
    fun strigoo100HasNoLowAttendanceSettings() {
        // STRIGOO_100 hides both low-attendance powers and keeps standby low equal to standby
        // high. Page 2 shows its disabled clock option text.
        session = ModuleSession(StandInModule(product = "STRIGOO_100"))
        session.connect()
        val page = session.page(0)
        assertFalse(page.findViewById<View>(R.id.layout_dlf_id).isShown)
        assertFalse(page.findViewById<View>(R.id.layout_slf_id).isShown)
        tap(page, R.id.btnPlusSHF)
        assertEquals(lumiere().pwrshf, lumiere().pwrslf)
        assertTrue(session.page(2).findViewById<View>(R.id.disabledHorlogeOptionText).isShown)
    }

    @Test
    fun astroHasNoDetectionNorImage() {
        // ASTRO hides height, delay and detection period, relabels the period text and sets both
        // detection powers to 0. It also disables the image page.
        session = ModuleSession(StandInModule(product = "ASTRO", firmware = "010200"))
        session.connect()
        val page = session.page(0)
        for (id in listOf(R.id.layoutHeight, R.id.layoutDRV, R.id.periodOfDetect)) assertFalse(page.findViewById<View>(id).isShown)
        assertEquals(session.app.getString(R.string.periodAstroStr), session.pageText(0, R.id.textOutOfDetect))
        assertEquals(listOf(0, 0), listOf(lumiere().pwrdhf, lumiere().pwrdlf))
        assertTrue(session.page(1).findViewById<View>(R.id.disabledOptionText).isShown)
    }

    @Test
    fun gridCellsToggleAndTheCropStaysInItsRange() {
        session = ModuleSession()
        session.connect()
        val page = session.page(1)
        val image = ViewModelProvider(session.ble)[ImageModel::class.java].imageData
        // The first cell stands for 101 in exclCells: the first tap takes it out and the second
        // puts it back.
        val firstCell = page.findViewById<GridLayout>(R.id.gridImage).getChildAt(0)
        firstCell.performClick()
        assertFalse(image.value!!.exclCells.contains(101))
        firstCell.performClick()
        assertTrue(image.value!!.exclCells.contains(101))

        // Three taps up from the start stay at offset 0, and seven taps down stop at 6, so the
        // offset stays between 0 and 6.
        tap(page, R.id.cropUp, 3)
        assertEquals("Offset : 0", session.pageText(1, R.id.textCrop))
        tap(page, R.id.cropDown, 7)
        assertEquals("Offset : 6", session.pageText(1, R.id.textCrop))
        val grid = page.findViewById<View>(R.id.gridImage)
        // The crop overlay moves down by the offset in twenty-fourths of the grid's height, here 6
        // / 24 of it.
        assertEquals(grid.height / 24f * 6, page.findViewById<View>(R.id.overlayCrop).translationY)
    }
}
