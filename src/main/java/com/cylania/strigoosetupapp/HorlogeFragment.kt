/*
 * Shows and edits the clock settings kept in the activity-scoped HorlogeModel. onViewCreated wires
 * the buttons, a city spinner and two sliders to model setters. It then computes today's sunrise
 * and sunset for fixed coordinates, stores them in the model and sets up a line chart. One
 * observer on horlogeData refreshes the offset and timezone labels, redraws the chart lines and
 * resyncs both sliders, so each edit goes to the model first and reaches the screen only through
 * that observer. The sliders work in chart coordinates and the model stores clock hours; toHour
 * and toCoord convert between the two.
 */
package com.cylania.strigoosetupapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [HorlogeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */

class HorlogeFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * activityViewModels gives the same instances to every fragment of the host activity, so
     * values set here outlive this fragment's view and are seen by the other screens.
     */
    private val horlogeModel: HorlogeModel by activityViewModels()
    private val lumiereModel: LumiereModel by activityViewModels()
    private val moduleModel: ModuleModel by activityViewModels()

    /**
     * Slider positions are chart coordinates, counted in hours from 18:00 across midnight, not
     * clock hours.
     */
    private lateinit var sliderStart : com.google.android.material.slider.Slider  // startLowAttendance
    private lateinit var sliderEnd : com.google.android.material.slider.Slider    // endLowAttendance

    private lateinit var valueStartLowAtt : TextView // snTextView
    private lateinit var valueEndLowAtt : TextView // endLowAttendanceValue
    private lateinit var numbeSunsetOffset : TextView // numbeSunsetOffset
    private lateinit var numbeSunriseOffset : TextView // numbeSunriseOffset
    private lateinit var numberTimezone : TextView // numberTimezone

    private lateinit var spinFrancezone : Spinner


    private lateinit var scrollView: ScrollView
    private lateinit var stickyLayout: LinearLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_horloge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        numbeSunsetOffset = view.findViewById(R.id.numbeSunsetOffset)
        numbeSunriseOffset = view.findViewById(R.id.numbeSunriseOffset)
        numberTimezone = view.findViewById(R.id.numberTimezone)

        valueStartLowAtt = view.findViewById(R.id.snTextView)
        valueEndLowAtt = view.findViewById(R.id.endLowAttendanceValue)

        // Each button steps its value by 1. The model refuses a step once the value reaches its
        // bound, ±60 for the offsets and ±2 for the timezone, and the label changes only through
        // the observer below.
        val btnSnm = view.findViewById<Button>(R.id.btnMinusSunsetOffset) // btnMinusSunsetOffset
        btnSnm.setOnClickListener {
            horlogeModel.decSunset(1)

        }

        val btnSnp = view.findViewById<Button>(R.id.btnPlusSunsetOffset) // btnPlusSunsetOffset
        btnSnp.setOnClickListener {
            horlogeModel.incSunset(1)
        }

        val btnSrm = view.findViewById<Button>(R.id.btnMinusSunriseOffset) //btnMinusSunriseOffset
        btnSrm.setOnClickListener {
            horlogeModel.decSunrise(1)
        }

        val btnSrp = view.findViewById<Button>(R.id.btnPlusSunriseOffset) // btnPlusSunriseOffset
        btnSrp.setOnClickListener {
            horlogeModel.incSunrise(1)
        }

        val btnTzm = view.findViewById<Button>(R.id.btnMinusTimezone) // btnMinusTimezone
        btnTzm.setOnClickListener {
            horlogeModel.decTimezone(1)
        }

        val btnTzp = view.findViewById<Button>(R.id.btnPlusTimezone) // btnPlusTimezone
        btnTzp.setOnClickListener {
            horlogeModel.incTimezone(1)
        }

        // spinner for city
        spinFrancezone = view.findViewById(R.id.spinFranceZone) // spinFranceZone
        // The stored value is the list position, so inserting or reordering entries changes the
        // zone id saved for existing choices.
        val cities = listOf<String>("France","GPS","Nantes","Paris", "Strasbourg","Bordeaux","Lyon","Toulouse","Marseille","Nice","Biarritz")
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, cities)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinFrancezone.adapter = adapter


        // This listener can also fire once on the initial selection after the adapter is set,
        // which writes zone 0 without any user action.
        spinFrancezone.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                val selectedFrancezone = parent.getItemAtPosition(position).toString()
                horlogeModel.setFranceZone(position) // set the model
                KyLog.d("Francezone: $selectedFrancezone, Position: $position")
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }


        // Toulouse coordinates
        var latitude = 43.6
        var longitude = 1.44

        // The coordinates and zone are fixed, so the sun times are always those of that location
        // for today, whatever city the spinner holds.
        var timeZone = TimeZone.getTimeZone("Europe/Paris");

        val calculator = SunriseSunsetCalculator(latitude, longitude, timeZone)

        val date = Calendar.getInstance()

        var sunriseTime = Date()
        var sunsetTime = Date()


        // If the calculation throws, the model keeps its previous sun times, and sunriseTime and
        // sunsetTime stay at the current instant.
        try {
            val (sunrise, sunset) = calculator.calculateSunriseSunset(date)
            sunriseTime = sunrise
            sunsetTime = sunset
            KyLog.d("horlogeData: "+horlogeModel.horlogeData.value.toString())
            // The times are stored as decimal hours, for example 07:30:36 becomes 7.51.
            // setStartLowAtt and setEndLowAtt later check slider values against these times plus
            // the offsets.
            horlogeModel.setSunTime(dateToDoubleHours(sunriseTime), dateToDoubleHours(sunsetTime) ) // times as decimal hours
            KyLog.d("horlogeData: "+horlogeModel.horlogeData.value.toString())
        } catch (e: Exception) {
            println(e.message)
        }

        // setup the startLowAtt handler
        sliderStart = view.findViewById(R.id.startLowAttendance)
        // The slider is positioned before its listener is attached, so this first placement does
        // not go through setStartLowAtt.
        updateSliderStart()
        sliderStart.addOnChangeListener{ slider, value, fromUser ->
            val valInc = horlogeModel.toHour(value.toDouble())
            horlogeModel.setStartLowAtt(valInc)
        }

        // setup the endLowAtt handler
        sliderEnd = view.findViewById(R.id.endLowAttendance)
        updateSliderEnd()
        sliderEnd.addOnChangeListener{ slider, value, fromUser ->
            val valInc = horlogeModel.toHour(value.toDouble())
            horlogeModel.setEndLowAtt(valInc)
        }

        val lineChart = view.findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.lineChartHorloge) //lineChartHorloge
        val lineChartMngr =LineChartManager(lineChart)





        KyLog.d("Sunrise: ${horlogeModel.horlogeData.value!!.sunrise}, Sunset: ${horlogeModel.horlogeData.value!!.sunset}")

        // The chart gets the locally computed times, not the model's. They match only when the
        // calculation above succeeded.
        lineChartMngr.setupChart(requireContext(), dateToDoubleHours(sunriseTime).toFloat(), dateToDoubleHours(sunsetTime).toFloat())

        KyLog.d("Sunrise: ${horlogeModel.horlogeData.value!!.sunrise}, Sunset: ${horlogeModel.horlogeData.value!!.sunset}")
        // This draws a first standby line from fixed arguments. The observer below redraws it from
        // the model once the LiveData delivers a value and lumiereData is set.
        lineChartMngr.drawLineStby(22.5f,  4.5f, 80, 20, 10, -7 )


        // LiveData delivers the current value once the view lifecycle starts and again after each
        // change, so this block also fills the labels and chart for the first time.
        horlogeModel.horlogeData.observe(viewLifecycleOwner, Observer { state ->
            KyLog.d("Received state: $state")
            val numbeSunsetOffsetTxt = String.format( Locale.getDefault(), "%d", state.sunsetOffset)
            numbeSunsetOffset.text = numbeSunsetOffsetTxt
            val numbeSunriseOffsetTxt = String.format( Locale.getDefault(), "%d", state.sunriseOffset)
            numbeSunriseOffset.text = numbeSunriseOffsetTxt

            val numberTimezoneTxt = String.format( Locale.getDefault(), "%d", state.timeZone)
            numberTimezone.text = numberTimezoneTxt

            // Both chart lines need LumiereModel values. While lumiereData is null, only the
            // labels and sliders are refreshed.
            if(lumiereModel.lumiereData.value != null) { // draw stby
                lineChartMngr.drawLineStby(
                    state.startLowAttendance.toFloat(),
                    state.endLowAttendance.toFloat(),
                    lumiereModel.lumiereData.value!!.pwrshf,
                    lumiereModel.lumiereData.value!!.pwrslf,
                    state.sunriseOffset,
                    state.sunsetOffset
                )
            }
            if(lumiereModel.lumiereData.value != null) { // draw detection
                lineChartMngr.drawLineDetect(state.startLowAttendance.toFloat(), state.endLowAttendance.toFloat(), lumiereModel.lumiereData.value!!.pwrdhf, lumiereModel.lumiereData.value!!.pwrdlf, state.sunriseOffset, state.sunsetOffset)
            }


            // Keeps slider positions and time labels in step with the model, including changes
            // made by other code.
            updateSliderStart()
            updateSliderEnd()
        })

        // For one product type the whole settings area is hidden and a notice is shown instead.
        // There is no branch that shows the area again.
        moduleModel.moduleData.observe(viewLifecycleOwner, Observer { state ->

            val productType = state.product
            if(productType == "STRIGOO_100"){
                scrollView.visibility = View.GONE
                view.findViewById<TextView>(R.id.disabledHorlogeOptionText).visibility = View.VISIBLE
            }
        })


        scrollView = view.findViewById(R.id.layoutHorloge)
        stickyLayout = view.findViewById(R.id.chartLayoutHorloge)
        // Once the scroll passes the chart container's top, translationY cancels the extra scroll.
        // For example, chartTop 300 and scrollY 450 give a shift of 150, so the chart stays at the
        // visible top.
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            // Get the LineChart position
            val chartTop = stickyLayout.top
            // "Sticky" effect: move the LineChart with the ScrollView until it reaches the top
            if (scrollY >= chartTop) {
                // Keep the LineChart pinned at the top when scrolling past this point
                val newY = scrollY - chartTop
                stickyLayout.translationY = newY.toFloat()
            } else {
                // Reset the LineChart to its normal position when scrolling above this point
                stickyLayout.translationY = 0f
            }
        }

    }

    /**
     * Splits decimal hours into hours and truncated minutes, so 22.5 shows "22:30" and 22.999
     * shows "22:59". It then places the slider at toCoord(22.5) = 4.5. It needs sliderStart and
     * valueStartLowAtt to be assigned first.
     */
    private fun updateSliderStart(){

        val h = horlogeModel.horlogeData.value?.startLowAttendance?.toInt()
        val m = horlogeModel.horlogeData.value?.startLowAttendance?.let { ((it - h!!) * 60).toInt() }
        val startText = String.format( Locale.getDefault(),"%02d:%02d", h, m)
        valueStartLowAtt.text = startText
        sliderStart.value = horlogeModel.horlogeData.value?.let { horlogeModel.toCoord(it.startLowAttendance).toFloat() }!!
    }
    /**
     * Works like updateSliderStart for the end time: 5.0 shows "05:00" and puts the slider at
     * toCoord(5.0) = 11.
     */
    private fun updateSliderEnd(){
        val h = horlogeModel.horlogeData.value?.endLowAttendance?.toInt()
        val m = horlogeModel.horlogeData.value?.endLowAttendance?.let { ((it - h!!) * 60).toInt() }
        val startText = String.format( Locale.getDefault(),"%02d:%02d", h, m )
        valueEndLowAtt.text = startText
        sliderEnd.value = horlogeModel.horlogeData.value?.let { horlogeModel.toCoord(it.endLowAttendance).toFloat() }!!
    }


// Fonction pour convertir un objet Date en heures décimales
    fun dateToDoubleHours(date: Date): Double {
        // Reads the fields in the device's default time zone, not the zone given to the
        // calculator, and adds them as fractions of an hour, so 19:45:00 gives 19.75.
        val calendar = Calendar.getInstance()
        calendar.time = date
        val hours = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = calendar.get(Calendar.MINUTE)
        val seconds = calendar.get(Calendar.SECOND)
        return hours + (minutes / 60.0) + (seconds / 3600.0)
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment HorlogeFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HorlogeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
