/*
 * Binds the lighting settings screen to three view models scoped to the activity and draws their
 * values on a line chart. Buttons and radio groups write into LumiereModel, and observers on
 * LumiereModel, HorlogeModel and ModuleModel refresh the text fields, the checked buttons, row
 * visibility and the chart lines. Sunrise and sunset are computed once per view creation, pushed
 * into HorlogeModel and used to set up the chart. The chart is set up before the observers are
 * registered, and one chart manager is shared by all of them. While the page scrolls, the chart
 * row is shifted so it stays pinned at the top.
 */
package com.cylania.strigoosetupapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.github.mikephil.charting.charts.LineChart
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class LumiereFragment : Fragment() {

    /**
     * Activity scope means these models are shared with other fragments of the same activity and
     * keep their values when this fragment's view is destroyed.
     */
    private val lumiereModel: LumiereModel by activityViewModels()
    private val horlogeModel: HorlogeModel by activityViewModels()
    private val moduleModel: ModuleModel by activityViewModels()

    /**
     * Assigned in onViewCreated, so reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scrollView: NestedScrollView
    private lateinit var stickyLayout: LinearLayout
    /**
     * Its visibility also records which power mode was last applied, and the lumiere observer uses
     * that to detect a mode change.
     */
    private lateinit var pwrpercLayout: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_lumiere, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pwrpercLayout = view.findViewById<LinearLayout>(R.id.setupPwrPerc)

        val btnFadeGroup : RadioGroup = view.findViewById(R.id.btnFadeGroup)
        // The button ids map to fade values 0, 2, 3, 4, 5 and 6, so no button produces 1. The
        // lumiere observer below maps these values back to the same buttons.
        btnFadeGroup.setOnCheckedChangeListener { _, checkedId ->
            // This will get the radiobutton that has changed in its check state
            when (checkedId) {
                R.id.btn_fade_0 -> lumiereModel.setFadetime(0)
                R.id.btn_fade_1 -> lumiereModel.setFadetime(2)
                R.id.btn_fade_2 -> lumiereModel.setFadetime(3)
                R.id.btn_fade_3 -> lumiereModel.setFadetime(4)
                R.id.btn_fade_4 -> lumiereModel.setFadetime(5)
                R.id.btn_fade_5 -> lumiereModel.setFadetime(6)
            }
        }

        val pwrmodeGroup : RadioGroup = view.findViewById(R.id.pwrmodeGroup)
        // The two mode buttons map to 0 and 1, the same codes the lumiere observer uses to pick
        // the checked button and the visible rows.
        pwrmodeGroup.setOnCheckedChangeListener { _, checkedId ->
            // This will get the radiobutton that has changed in its check state
            when (checkedId) {
                R.id.btn_pwrmode_perc -> lumiereModel.setPwrMode(0)
                R.id.btn_pwrmode_minmax -> lumiereModel.setPwrMode(1)
            }
        }

        val nbHeight: TextView = view.findViewById(R.id.numberHeight)
        val nbDRV: TextView = view.findViewById(R.id.numberDRV)
        val nbDHF: TextView = view.findViewById(R.id.numberDHF)
        val nbDLF: TextView = view.findViewById(R.id.numberDLF)
        val nbSHF: TextView = view.findViewById(R.id.numberSHF)
        val nbSLF: TextView = view.findViewById(R.id.numberSLF)

        val btnMinusHeight: Button = view.findViewById(R.id.btnMinusHeight)
        // Height and DRV move in steps of 1, while the power buttons below move in steps of 5.
        btnMinusHeight.setOnClickListener {
            lumiereModel.decPtHeight(1)
        }
        val btnPlusHeight: Button = view.findViewById(R.id.btnPlusHeight)
        btnPlusHeight.setOnClickListener {
            lumiereModel.incPtHeight(1)
        }

        val btnMinusDRV: Button = view.findViewById(R.id.btnMinusDRV)
        btnMinusDRV.setOnClickListener {
            lumiereModel.decDRV(1)
        }
        val btnPlusDRV: Button = view.findViewById(R.id.btnPlusDRV)
        btnPlusDRV.setOnClickListener {
            lumiereModel.incDRV(1)
        }

        val btnMinusDHF: Button = view.findViewById(R.id.btnMinusDHF)
        btnMinusDHF.setOnClickListener {
            KyLog.d("btnMinusDHF")
            // After the change, pwrdhf is read back from lumiereData, so DLF receives whatever
            // value the model now holds.
            lumiereModel.decPwrDHF(5)

            //update DLF in case of (STRIGOO100)
            if (moduleModel.moduleData.value != null) {
                val module : ModuleData? = moduleModel.moduleData.value
                // A missing product becomes an empty string, which never matches, so the copy is
                // skipped.
                val product : String = module?.product ?: ""
                if (product=="STRIGOO_100") {
                    lumiereModel.lumiereData.value?.let { lumiere ->
                        lumiereModel.setPwrDLF(lumiere.pwrdhf)
                    }
                }
            }
        }
        val btnPlusDHF: Button = view.findViewById(R.id.btnPlusDHF)
        btnPlusDHF.setOnClickListener {
            KyLog.d("btnPlusDHF")
            lumiereModel.incPwrDHF(5)

            //update DLF in case of (STRIGOO100)
            if (moduleModel.moduleData.value != null) {
                val module : ModuleData? = moduleModel.moduleData.value
                if (module?.product=="STRIGOO_100") {
                    lumiereModel.lumiereData.value?.let { lumiere ->
                        lumiereModel.setPwrDLF(lumiere.pwrdhf)
                    }
                }
            }
        }

        val btnMinusDLF: Button = view.findViewById(R.id.btnMinusDLF)
        // The DLF and SLF buttons change only their own value and copy nothing back into DHF or
        // SHF.
        btnMinusDLF.setOnClickListener {
            KyLog.d("btnMinusDLF")
            lumiereModel.decPwrDLF(5)
        }
        val btnPlusDLF: Button = view.findViewById(R.id.btnPlusDLF)
        btnPlusDLF.setOnClickListener {
            KyLog.d("btnPlusDLF")
            lumiereModel.incPwrDLF(5)
        }

        val btnMinusSHF: Button = view.findViewById(R.id.btnMinusSHF)
        btnMinusSHF.setOnClickListener {
            KyLog.d("btnMinusSHF")
            // Same mirroring as for DHF: for that product SLF is set to the SHF value that
            // lumiereData holds after the decrement.
            lumiereModel.decPwrSHF(5)


            //update SLF in case of (STRIGOO100)
            if (moduleModel.moduleData.value != null) {
                val module : ModuleData? = moduleModel.moduleData.value
                if (module?.product=="STRIGOO_100") {
                    lumiereModel.lumiereData.value?.let { lumiere ->
                        lumiereModel.setPwrSLF(lumiere.pwrshf)
                    }
                }
            }

        }

        val btnPlusSHF: Button = view.findViewById(R.id.btnPlusSHF)
        btnPlusSHF.setOnClickListener {
            KyLog.d("btnPlusSHF")
            lumiereModel.incPwrSHF(5)

            //update SLF in case of (STRIGOO100)
            if (moduleModel.moduleData.value != null) {
                val module : ModuleData? = moduleModel.moduleData.value
                if (module?.product=="STRIGOO_100") {
                    lumiereModel.lumiereData.value?.let { lumiere ->
                        lumiereModel.setPwrSLF(lumiere.pwrshf)
                    }
                }
            }

        }

        val btnMinusSLF: Button = view.findViewById(R.id.btnMinusSLF)
        btnMinusSLF.setOnClickListener {
            KyLog.d("btnMinusSLF")
            lumiereModel.decPwrSLF(5)
        }
        val btnPlusSLF: Button = view.findViewById(R.id.btnPlusSLF)
        btnPlusSLF.setOnClickListener {
            KyLog.d("btnPlusSLF")
            lumiereModel.incPwrSLF(5)
        }

        //compute sunrise sunset and update view
        val timeZone = TimeZone.getTimeZone("Europe/Paris")
        // Location and zone are fixed, so every device computes the same sunrise and sunset for a
        // given day.
        val calculator = SunriseSunsetCalculator(43.60, 1.44, timeZone)

        // Today's date in the device's default zone is the day the times are computed for.
        val calendar = Calendar.getInstance()

        // If the calculation throws, both times keep this current instant and are passed to
        // setupChart that way.
        var sunriseTime :Date = Date()
        var sunsetTime :Date = Date()

        // If the calculation fails, HorlogeModel is not updated and only the exception message is
        // printed to standard output.
        try {
            val (sunrise, sunset) = calculator.calculateSunriseSunset(calendar)
            sunriseTime = sunrise
            sunsetTime = sunset
            KyLog.d("horlogeData: ${horlogeModel.horlogeData.value}")
            // Sent as decimal hours, e.g. 07:45:00 becomes 7.75.
            horlogeModel.setSunTime(dateToDoubleHours(sunrise), dateToDoubleHours(sunset) )
            KyLog.d("horlogeData: ${horlogeModel.horlogeData.value}")
        } catch (e: Exception) {
            println(e.message)
        }



        //chart
        val lineChart: LineChart = view.findViewById(R.id.lineChartLumiere)
        // This one manager receives every later draw call, so each observer redraws its lines on
        // the same chart.
        val lineChartManager = LineChartManager(lineChart)

// Set up before the observers below, which draw the model's values over these fixed lines
        run {
            // Set up the chart with sunrise and sunset times
            lineChartManager.setupChart(requireContext(), dateToDoubleHours(sunriseTime).toFloat(), dateToDoubleHours(sunsetTime).toFloat())
            // The !! operator requires horlogeData to hold a value at this point; otherwise a
            // NullPointerException is thrown.
            val sunriseFloat = horlogeModel.horlogeData.value!!.sunrise
            val sunsetFloat = horlogeModel.horlogeData.value!!.sunset
            KyLog.d("Sunrise: $sunriseFloat, Sunset: $sunsetFloat")
            lineChartManager.drawLineStby(22.50f, 4.50f,80, 20, 10, -7)
            lineChartManager.drawLineStby(22.50f, 4.50f,80, 20, 10, -7)
        }

        // LiveData delivers the current value once the view lifecycle is started and then every
        // later value, so this runs at least once if lumiereData already has data.
        val lumiereObserver:Observer<LumiereData> = Observer{
            // Numbers are formatted as plain integers in the device locale.
            nbHeight.setText( String.format(java.util.Locale.getDefault(), "%d", it.ptHeight))
            nbDRV.setText( String.format(java.util.Locale.getDefault(), "%d", it.drv))
            nbDHF.setText( String.format(java.util.Locale.getDefault(), "%d", it.pwrdhf))
            nbDLF.setText( String.format(java.util.Locale.getDefault(), "%d", it.pwrdlf))
            nbSHF.setText( String.format(java.util.Locale.getDefault(), "%d", it.pwrshf))
            nbSLF.setText( String.format(java.util.Locale.getDefault(), "%d", it.pwrslf))

            // An unlisted value falls back to btn_fade_2. For example, fadetime 1 checks
            // btn_fade_2, and if that changes the checked button, the listener above calls
            // setFadetime(3).
            when (it.fadetime) {
                0 -> btnFadeGroup.check(R.id.btn_fade_0)
                2 -> btnFadeGroup.check(R.id.btn_fade_1)
                3 -> btnFadeGroup.check(R.id.btn_fade_2)
                4 -> btnFadeGroup.check(R.id.btn_fade_3)
                5 -> btnFadeGroup.check(R.id.btn_fade_4)
                6 -> btnFadeGroup.check(R.id.btn_fade_5)
                else -> btnFadeGroup.check(R.id.btn_fade_2)
            }

            // Any mode other than 0 or 1 shows the percentage button as checked.
            when (it.pwrmode) {
                0 -> pwrmodeGroup.check(R.id.btn_pwrmode_perc)
                1 -> pwrmodeGroup.check(R.id.btn_pwrmode_minmax)
                else -> pwrmodeGroup.check(R.id.btn_pwrmode_perc)
            }

            // Without horloge data the chart lines are not redrawn, but the numbers and buttons
            // above are still refreshed.
            horlogeModel.horlogeData.value?.let { horloge ->
                var start_low : Float = 0.0f
                var end_low : Float = 0.0f
                // For that product the low-attendance window is fixed at 16 to 10 and does not use
                // the horloge fields.
                if (moduleModel.moduleData.value?.product == "STRIGOO_100") {
                    start_low = 16.0f
                    end_low = 10.0f
                } else {
                    start_low = horloge.startLowAttendance.toFloat()
                    end_low = horloge.endLowAttendance.toFloat()
                }

                // The standby line uses the SHF and SLF powers and the detection line uses DHF and
                // DLF, both with the same window and sun offsets.
                lineChartManager.drawLineStby(start_low,end_low,it.pwrshf, it.pwrslf, horloge.sunriseOffset, horloge.sunsetOffset)

                lineChartManager.drawLineDetect(start_low,end_low,it.pwrdhf, it.pwrdlf, horloge.sunriseOffset, horloge.sunsetOffset)
            }




            // Defaults are applied only when the mode actually changes, as seen through the row's
            // visibility. Switching to mode 0 while the row is hidden shows it and sets DLF to 100
            // and SLF to 30, and a repeat of mode 0 changes nothing.
            if (it.pwrmode == 0) {
                if (pwrpercLayout.visibility == View.GONE) {
                    // Visibility changes before the setters run, so if a setter notifies this
                    // observer again, the check fails and the defaults are not applied a second
                    // time.
                    pwrpercLayout.visibility = View.VISIBLE

                    lumiereModel.setPwrDLF(100)
                    lumiereModel.setPwrSLF(30)
                }
            } else {
                if (pwrpercLayout.visibility == View.VISIBLE) {
                    pwrpercLayout.visibility = View.GONE

                    lumiereModel.setPwrDLF(100)
                    lumiereModel.setPwrSLF(100)
                }
            }
        }

        lumiereModel.lumiereData.observe(viewLifecycleOwner, lumiereObserver)

        // Repeats the chart part of the lumiere observer, so a change in attendance hours or sun
        // offsets redraws both lines with the current powers.
        val horlogeObserver:Observer<HorlogeData> = Observer{
            var start_low : Float = 0.0f
            var end_low : Float = 0.0f
            if (moduleModel.moduleData.value?.product == "STRIGOO_100") {
                start_low = 16.0f
                end_low = 10.0f
            } else {
                start_low = it.startLowAttendance.toFloat()
                end_low = it.endLowAttendance.toFloat()
            }

            lumiereModel.lumiereData.value?.let { lumiere ->
                lineChartManager.drawLineStby(start_low,end_low,lumiere.pwrshf, lumiere.pwrslf, it.sunriseOffset, it.sunsetOffset)
            }

            lumiereModel.lumiereData.value?.let { lumiere ->
                lineChartManager.drawLineDetect(start_low,end_low,lumiere.pwrdhf, lumiere.pwrdlf, it.sunriseOffset, it.sunsetOffset)
            }
        }

        horlogeModel.horlogeData.observe(viewLifecycleOwner, horlogeObserver)

        val moduleObserver:Observer<ModuleData> = Observer{


            // For this product the height, DRV and detection-period rows are hidden, the
            // out-of-detection text is replaced, and both detection powers are set to 0. This runs
            // on every module update.
            if (it.product == "ASTRO") {
                val layoutHeight:LinearLayout = view.findViewById(R.id.layoutHeight)
                layoutHeight.visibility = View.GONE

                val layoutDRV:LinearLayout = view.findViewById(R.id.layoutDRV)
                layoutDRV.visibility = View.GONE

                val periodOfDetect:LinearLayout = view.findViewById(R.id.periodOfDetect)
                periodOfDetect.visibility = View.GONE

                val textView: TextView = view.findViewById(R.id.textOutOfDetect)
                textView.text = getString(R.string.periodAstroStr)

                lumiereModel.setPwrDHF(0)
                lumiereModel.setPwrDLF(0)

            }

            // For this product the low-power rows are hidden because their values are copied from
            // the high ones, and both sun offsets are reset to 0.
            if (it.product == "STRIGOO_100") {
                val layout: LinearLayout = view.findViewById(R.id.layout_dlf_id)
                layout.visibility = View.GONE

                val layoutSlf: LinearLayout = view.findViewById(R.id.layout_slf_id)
                layoutSlf.visibility = View.GONE

                horlogeModel.setSunriseOff(0)


                horlogeModel.setSunsetOff(0)

                // These copies use the lumiere values held at this moment. The button handlers
                // then keep them in step on each change.
                lumiereModel.lumiereData.value?.let { lumiere ->
                    lumiereModel.setPwrSLF(lumiere.pwrshf)
                }

                lumiereModel.lumiereData.value?.let { lumiere ->
                    lumiereModel.setPwrDLF(lumiere.pwrdhf)
                }


            }


        }

        moduleModel.moduleData.observe(viewLifecycleOwner, moduleObserver)


        // trouve la vue défilable et le calque
        scrollView = view.findViewById(R.id.lumiereScrollView)
        stickyLayout = view.findViewById(R.id.chartLayout)

// gardez le graphique collé en haut
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val stickyViewTop = stickyLayout.top

            // For example, with the row's top at 400 and scrollY at 550, the row is moved down by
            // 150. Above its top the offset is reset to 0.
            if (scrollY >= stickyViewTop) {
                stickyLayout.translationY = (scrollY - stickyViewTop).toFloat()
            } else {
                stickyLayout.translationY = 0f
            }
        }

    }

    // Function to convert Date to double with decimal hours
    fun dateToDoubleHours(date: Date): Double {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val hours = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = calendar.get(Calendar.MINUTE)
        val seconds = calendar.get(Calendar.SECOND)
        return hours + minutes / 60.0 + seconds / 3600.0
    }

}
