// Stand-in for MPAndroidChart's LineChart, written for this app.
// It does only what the app calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData

/**
 * A view that draws each data set as a polyline, with the x axis limit lines as vertical lines.
 * Points are scaled into the padded view by the x axis range and the left y axis range. It draws
 * no labels, legend, fill or circles, and handles no touch, so the interaction switches are kept
 * as state only.
 */
class LineChart : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    val description: Description = Description()
    val xAxis: XAxis = XAxis()
    val axisLeft: YAxis = YAxis()
    val axisRight: YAxis = YAxis()

    /** Setting the data also runs notifyDataSetChanged. */
    var data: LineData? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var isAutoScaleMinMaxEnabled: Boolean = false
    var isDragEnabled: Boolean = true

    var isTouchEnabled: Boolean = true
        private set
    var isScaleXEnabled: Boolean = true
        private set
    var isScaleYEnabled: Boolean = true
        private set
    var isDoubleTapToZoomEnabled: Boolean = true
        private set
    var isHighlightPerTapEnabled: Boolean = true
        private set
    var isHighlightPerDragEnabled: Boolean = true
        private set
    var isPinchZoomEnabled: Boolean = false
        private set

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val linePath = Path()

    fun setTouchEnabled(enabled: Boolean) {
        isTouchEnabled = enabled
    }

    /** Sets both the x and the y scaling. */
    fun setScaleEnabled(enabled: Boolean) {
        isScaleXEnabled = enabled
        isScaleYEnabled = enabled
    }

    fun setScaleXEnabled(enabled: Boolean) {
        isScaleXEnabled = enabled
    }

    fun setScaleYEnabled(enabled: Boolean) {
        isScaleYEnabled = enabled
    }

    fun setDoubleTapToZoomEnabled(enabled: Boolean) {
        isDoubleTapToZoomEnabled = enabled
    }

    fun setHighlightPerTapEnabled(enabled: Boolean) {
        isHighlightPerTapEnabled = enabled
    }

    fun setHighlightPerDragEnabled(enabled: Boolean) {
        isHighlightPerDragEnabled = enabled
    }

    fun setPinchZoom(enabled: Boolean) {
        isPinchZoomEnabled = enabled
    }

    /**
     * Recomputes the data bounds and gives them to the axes, which use them for any end of their
     * range that was not set. Call invalidate afterwards to redraw.
     */
    fun notifyDataSetChanged() {
        val data = data ?: return
        data.notifyDataChanged()
        xAxis.setDataRange(data.xMin, data.xMax)
        axisLeft.setDataRange(data.yMin, data.yMax)
        axisRight.setDataRange(data.yMin, data.yMax)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val xMin = xAxis.axisMinimum
        val xRange = xAxis.axisMaximum - xMin
        val yMin = axisLeft.axisMinimum
        val yRange = axisLeft.axisMaximum - yMin
        if (xRange <= 0f || yRange <= 0f) {
            return
        }

        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val contentWidth = (width - paddingLeft - paddingRight).toFloat()
        val contentHeight = (height - paddingTop - paddingBottom).toFloat()
        val density = resources.displayMetrics.density

        fun toViewX(x: Float): Float = left + (x - xMin) / xRange * contentWidth
        fun toViewY(y: Float): Float = top + contentHeight - (y - yMin) / yRange * contentHeight

        linePaint.pathEffect = null
        data?.dataSets?.forEach { set ->
            if (set.values.isEmpty()) {
                return@forEach
            }
            linePath.reset()
            set.values.forEachIndexed { index, entry ->
                if (index == 0) {
                    linePath.moveTo(toViewX(entry.x), toViewY(entry.y))
                } else {
                    linePath.lineTo(toViewX(entry.x), toViewY(entry.y))
                }
            }
            linePaint.color = set.color
            linePaint.strokeWidth = set.lineWidth * density
            canvas.drawPath(linePath, linePaint)
        }

        xAxis.limitLines.forEach { line ->
            val x = toViewX(line.limit)
            linePaint.color = line.lineColor
            linePaint.strokeWidth = line.lineWidth * density
            linePaint.pathEffect = line.dashIntervals?.let { intervals ->
                val scaled = intervals.map { it * density }.toFloatArray()
                DashPathEffect(scaled, line.dashPhase * density)
            }
            canvas.drawLine(x, top, x, top + contentHeight, linePaint)
        }
    }
}
