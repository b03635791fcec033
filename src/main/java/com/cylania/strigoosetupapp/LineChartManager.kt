package com.cylania.strigoosetupapp

import android.content.Context
import android.graphics.Color
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/**
 * LineChartManager is a Class in charge of the line chart displayed in the sensor fragment.
 * It manages the drawing of the lines and the sun rise and set.
 *@param chart the LineChart where the lines are drawn
 */
class LineChartManager(private val chart: LineChart) {


    private lateinit var entriesStby : List<Entry>
    private lateinit var entriesDetect : List<Entry>
    private lateinit var dataSetStby : LineDataSet
    private lateinit var dataSetDetect : LineDataSet

    private var sunset: Float=0.0f
    private var sunrise: Float=0.0f
    private var context : Context? = null

    /**
     * Nineteen labels give x indices 0 to 18, with "00h" at index 8. The blank first and last
     * labels pad the ends. The hour-to-x conversions look up "00h" by its text, so that label must
     * stay spelled exactly like this.
     */
    private val xLabels = listOf(
        "",
        "17h",
        "18h",
        "19h",
        "20h",
        "21h",
        "22h",
        "23h",
        "00h",
        "01h",
        "02h",
        "03h",
        "04h",
        "05h",
        "06h",
        "07",
        "08",
        "09",
        ""
    )

    private val yLabels = listOf(
        "0%",
        "",
        "20%",
        "",
        "40%",
        "",
        "60%",
        "",
        "80%",
        "",
        "100%"
    )

    companion object{
        // Hour 16 maps to x 0 (16 - 16), and hour 10 maps to x 18 (10 + 8), the last label index.
        const val HOUR_START_GRAPH = 16.0f
        const val HOUR_END_GRAPH = 10.0f
    }

    /**
     * setupChart setup the chart with the sun rise and set times, the color of the lines, the labels
     * on the axis. Calls the drawSunRiseSetLine method.
     * @param context the application context
     * @param sunrise the sun rise time as a float (hh.dd) format
     * @param sunset the sun set time as a float (hh.dd) format
     */
    fun setupChart(context: Context, sunrise: Float, sunset: Float){

        // These are kept so that drawLineStby and drawLineDetect can apply their minute offsets
        // later. Before setupChart runs, both are 0, which maps to x 8.
        this.sunset=sunset
        this.sunrise=sunrise

        this.context=context

        // Add point to know when to set the x axis labels
        //In standBy mode (no lineDetect label)
        entriesStby = listOf(
            Entry(0.0f, 0.0f),
            Entry(1.0f, 0.0f), Entry(1.0f, 70.0f), //17h start standstill
            Entry(6.0f, 70.0f), Entry(6.0f, 30.0f), //3 stand  3 lie down
            Entry(12.0f, 30.0f), Entry(12.0f, 70.0f), //2 stand 3 lie down
            Entry(15.0f, 70.0f), Entry(15.0f, 0.0f),
            Entry(16.0f, 0.0f), Entry(17.0f, 0.0f),
            Entry(18.0f, 0.0f)
        )

        // In detect mode
        entriesDetect = listOf(
            Entry(0.0f, 0.0f),
            Entry(1.0f, 0.0f), Entry(1.0f, 100.0f), //17h start standstill
            Entry(6.0f, 100.0f), Entry(6.0f, 50.0f), //3 stand  3 lie down
            Entry(12.0f, 50.0f), Entry(12.0f, 100.0f), //2 stand 3 lie down
            Entry(15.0f, 100.0f), Entry(15.0f, 0.0f),
            Entry(16.0f, 0.0f), Entry(17.0f, 0.0f),
            Entry(18.0f, 0.0f)
        )

        //set the lines style and color
        val set1 = LineDataSet(entriesStby, "StandBy")
        set1.lineWidth = 3.0f
        set1.color = Color.argb(255, 255,152,0)
        set1.setDrawFilled(true)
        set1.fillColor = Color.argb(100, 255,152,0)
        set1.setDrawCircles(false)
        set1.setDrawValues(false)

        //assign the lineDataSet to the LineChart var
        dataSetStby=set1

        val set2 = LineDataSet(entriesDetect, "Detect")
        set2.lineWidth = 3.0f
        set2.color = Color.argb(255, 38, 40, 89)
        set2.fillColor = Color.argb(100, 38, 40, 89)
        set2.setDrawFilled(true)
        set2.setDrawCircles(false)
        set2.setDrawValues(false)

        //assign the lineDataSet to the LineChart var
        dataSetDetect=set2

        val lineDataSets : ArrayList<ILineDataSet> = ArrayList()
        lineDataSets.add(dataSetStby)
        lineDataSets.add(dataSetDetect)

        // The "StandBy" and "Detect" labels are how the other methods find these two sets, so
        // renaming them silently stops those updates.
        chart.data = LineData(lineDataSets[0], lineDataSets[1])

        chart.description.isEnabled = false
        chart.axisRight.isEnabled = false

        // Setup X-Axis, 1 to 17 --> actual hours from 17h to 09h
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        xAxis.axisMinimum = 0f
        // With 19 labels the axis spans 0 to 18, so every hour index falls inside it.
        xAxis.axisMaximum = (xLabels.size - 1).toFloat()
        xAxis.isGranularityEnabled = true
        xAxis.labelCount = xLabels.size
        xAxis.valueFormatter = IndexAxisValueFormatter(xLabels)

        // Setup Y-Axis
        val yAxis = chart.axisLeft
        yAxis.granularity = 10f
        yAxis.axisMinimum = 0f
        yAxis.axisMaximum = 100f
        yAxis.isGranularityEnabled = true
        // Forcing exactly 6 labels on a 0 to 100 axis puts them at 0, 20, 40, 60, 80 and 100,
        // which are the values the formatter names.
        yAxis.setLabelCount(6, true)
        yAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {

                return when (value.toInt()) {
                    0 -> "0%"
                    20 -> "20%"
                    40 -> "40%"
                    60 -> "60%"
                    80 -> "80%"
                    100 -> "100%"
                    else -> ""  // All values other than 0, 20, 40, 60, 80, and 100 will be hidden
                }
            }
        }

        // Each call adds two more limit lines. Calling setupChart again without clearLines first
        // draws duplicate sunrise and sunset lines.
        drawSunRiseSetLine(context,sunrise,sunset)

        //disable the ability to move the chart
        chart.isAutoScaleMinMaxEnabled = false
        // Touch is disabled so the chart is a fixed view of the whole night.
        chart.setTouchEnabled(false)
        chart.isDragEnabled = false
        chart.setScaleEnabled(false)
        chart.setScaleXEnabled(false)
        chart.setScaleYEnabled(false)
        chart.setDoubleTapToZoomEnabled(false)
        chart.setHighlightPerTapEnabled(false)
        chart.setHighlightPerDragEnabled(false)
        chart.setPinchZoom(false)

        chart.invalidate()  // Refresh the chart
    }

    /**
     * hideDetectCurve hides the detect curve from a chart
     */
    fun hideDetectCurve(){
        val data = chart.data ?: return
        // The lookup ignores case. Once removed, the set only comes back through a new setupChart
        // call, and drawLineDetect finds nothing to update. No redraw is triggered here, so the
        // change shows on the next invalidate.
        val set: LineDataSet = data.getDataSetByLabel("Detect", true) as? LineDataSet ?: return

        // Remove the dataset (hides it)
        data.removeDataSet(set)

    }

    /**
     * drawSunRiseSetLine draws the line indicating the sunrise and sunset. Calculate it's X position
     * in relation with the chart.
     * @param context the application context
     * @param sunrise the sun rise time as a float (hh.dd) format
     * @param sunset the sun set time as a float (hh.dd) format
     */
    fun drawSunRiseSetLine(context:Context,sunrise: Float, sunset: Float){

        //determine label position of each extremities of the graph.
        //we need to convert 24h base to 18h base
        val startXPoint=if(sunrise <= HOUR_END_GRAPH) sunrise+xLabels.indexOf("00h") else sunrise-HOUR_START_GRAPH
        // Same conversion as in drawLineStby: 7.0 becomes x 15, and 21.0 becomes x 5.
        val endXPoint=if(sunset <= HOUR_END_GRAPH) sunset+xLabels.indexOf("00h") else sunset-HOUR_START_GRAPH

        // Add limit lines (optional, adjust as needed)
        val limitLine1 = LimitLine(startXPoint, context.getString(R.string.sunriseTxt))
        limitLine1.lineWidth = 2f
        limitLine1.lineColor = Color.RED
        limitLine1.enableDashedLine(10f, 10f, 0f)
        chart.xAxis.addLimitLine(limitLine1)

        val limitLine2 = LimitLine(endXPoint, context.getString(R.string.sunsetTxt))
        limitLine2.lineWidth = 2f
        limitLine2.lineColor = Color.RED
        limitLine2.enableDashedLine(10f, 10f, 0f)
        chart.xAxis.addLimitLine(limitLine2)

    }

    /**
     * drawLineStby draws the line for the stand by mode.
     * @param startLowAtt the hour the battery start going into low power mode
     * @param endLowAtt the second hour the battery go into low power mode
     * @param pwrDetect the power of the Strigoo when in detect mode
     * @param pwrStby the power of the Strigoo when in stand by mode
     * @param sunriseOffset a value in minutes that modify the sunrise
     * @param sunsetOffset a value in minutes that modify the sunset
     * @throws IllegalArgumentException if startLowAtt or endLowAtt is neither at most 10 nor at least 16.
     */
    fun drawLineStby(startLowAtt: Float, endLowAtt: Float,
                     pwrDetect:Int, pwrStby:Int,sunriseOffset:Int,sunsetOffset:Int) {
        // Hours strictly between 10 and 16 lie outside the chart window and are rejected.
        require(startLowAtt <= HOUR_END_GRAPH || startLowAtt >= HOUR_START_GRAPH) { "startLowAtt not in valid range" }
        require(endLowAtt <= HOUR_END_GRAPH || endLowAtt >= HOUR_START_GRAPH) { "startLowAtt not in valid range" }
        // Hours up to 10 are treated as after midnight: 2.5 becomes 2.5 + 8 = 10.5. Later hours
        // are treated as evening: 22 becomes 22 - 16 = 6.
        var startXPoint=if(startLowAtt <= HOUR_END_GRAPH) startLowAtt+xLabels.indexOf("00h") else startLowAtt-HOUR_START_GRAPH
        var endXPoint=if(endLowAtt <= HOUR_END_GRAPH) endLowAtt+xLabels.indexOf("00h") else endLowAtt-HOUR_START_GRAPH

        //calculate the sun rise and set position on the chart
        val tmpSunrise=sunrise+(sunriseOffset/60.0f)
        val tmpSunset=sunset+(sunsetOffset/60.0f)

        var sunriseXPoint=if(tmpSunrise <= HOUR_END_GRAPH) tmpSunrise+xLabels.indexOf("00h") else tmpSunrise-HOUR_START_GRAPH
        val sunsetXPoint=if(tmpSunset <= HOUR_END_GRAPH) tmpSunset+xLabels.indexOf("00h") else tmpSunset-HOUR_START_GRAPH

        //if endLowAtt is > than sunrise, then use this value as the entry position
        if(endXPoint>sunriseXPoint)
            sunriseXPoint=endXPoint

        //create a list of all the entries position with value
        //entries start at 0 and end at 18 because the graph is 17h to 9h
        val entries = listOf(
            Entry(0.0f, 0.0f),
            Entry(sunsetXPoint, 0.0f),
            Entry(sunsetXPoint, pwrDetect.toFloat()),
            Entry(startXPoint, pwrDetect.toFloat()),
            Entry(startXPoint, pwrStby.toFloat()),
            Entry(endXPoint, pwrStby.toFloat()),
            Entry(endXPoint, pwrDetect.toFloat()),
            Entry(sunriseXPoint, pwrDetect.toFloat()),
            Entry(sunriseXPoint, 0.0f),
            Entry(18.0f, 0.0f),
        )

        // Retrieve existing data
        val data = chart.data ?: return

        // If there is no chart data yet, or the set was removed, the method returns without
        // drawing.
        val set: LineDataSet = data.getDataSetByLabel("StandBy", true) as? LineDataSet ?: return

        // Update dataset
        set.values = entries

        // Refresh chart
        data.notifyDataChanged()
        // The first call recomputes the set's bounds and the second recomputes the axes. Both must
        // run before invalidate for the new values to show.
        chart.notifyDataSetChanged()
        chart.invalidate()  // Triggers the re-draw
    }

    /**
     * drawLineDetect draws the line for the detect mode.
     * @param startLowAtt the hour the battery start going into low power mode
     * @param endLowAtt the second hour the battery go into low power mode
     * @param pwrDetect the power of the Strigoo when in detect mode
     * @param pwrStby the power of the Strigoo when in stand by mode
     * @param sunriseOffset a value in minutes that modify the sunrise
     * @param sunsetOffset a value in minutes that modify the sunset
     * @throws IllegalArgumentException if startLowAtt or endLowAtt is neither at most 10 nor at least 16.
     */
    fun drawLineDetect(startLowAtt:Float, endLowAtt:Float,pwrDetect:Int, pwrStby:Int,sunriseOffset:Int,sunsetOffset:Int) {
        // This is identical to drawLineStby except that it updates the set labelled "Detect".
        require(startLowAtt <= HOUR_END_GRAPH || startLowAtt >= HOUR_START_GRAPH) { "startLowAtt not in valid range" }
        require(endLowAtt <= HOUR_END_GRAPH || endLowAtt >= HOUR_START_GRAPH) { "startLowAtt not in valid range" }
        var startXPoint=if(startLowAtt <= HOUR_END_GRAPH) startLowAtt+xLabels.indexOf("00h") else startLowAtt-HOUR_START_GRAPH
        var endXPoint=if(endLowAtt <= HOUR_END_GRAPH) endLowAtt+xLabels.indexOf("00h") else endLowAtt-HOUR_START_GRAPH

        //calculate the sun rise and set position on the chart
        val tmpSunrise=sunrise+(sunriseOffset/60.0f)
        val tmpSunset=sunset+(sunsetOffset/60.0f)

        var sunriseXPoint=if(tmpSunrise <= HOUR_END_GRAPH) tmpSunrise+xLabels.indexOf("00h") else tmpSunrise-HOUR_START_GRAPH
        val sunsetXPoint=if(tmpSunset <= HOUR_END_GRAPH) tmpSunset+xLabels.indexOf("00h") else tmpSunset-HOUR_START_GRAPH

        //if endLowAtt is > than sunrise, then use this value as the entry position
        if(endXPoint>sunriseXPoint)
            sunriseXPoint=endXPoint

        //create a list of all the entries position with value
        //entries start at 0 and end at 18 because the graph is 17h to 9h
        val entries = listOf(
            Entry(0.0f, 0.0f),
            Entry(sunsetXPoint, 0.0f),
            Entry(sunsetXPoint, pwrDetect.toFloat()),
            Entry(startXPoint, pwrDetect.toFloat()),
            Entry(startXPoint, pwrStby.toFloat()),
            Entry(endXPoint, pwrStby.toFloat()),
            Entry(endXPoint, pwrDetect.toFloat()),
            Entry(sunriseXPoint, pwrDetect.toFloat()),
            Entry(sunriseXPoint, 0.0f),
            Entry(18.0f, 0.0f),
        )

        // Retrieve existing data
        val data = chart.data ?: return

        // After hideDetectCurve this lookup fails, and the method returns without any change.
        val set: LineDataSet = data.getDataSetByLabel("Detect", true) as? LineDataSet ?: return

        // Update dataset
        set.values = entries

        // Refresh chart
        data.notifyDataChanged()
        chart.notifyDataSetChanged()
        chart.invalidate()  // Triggers the re-draw
    }
    /**
     * clearLines removes all limit lines from the chart.
     */
    fun clearLines() {
        // This removes the sunrise and sunset lines added by drawSunRiseSetLine. It must run
        // before lines are drawn again, or they stack.
        chart.axisLeft.removeAllLimitLines()
        chart.xAxis.removeAllLimitLines()
        chart.invalidate()
    }
}
