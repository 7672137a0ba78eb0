/*
 * Draws a 15-day forecast as one wide child view inside a horizontal scroller. During measuring,
 * the outer view sets each column to a sixth of its own inner width. The inner Chart then sizes
 * itself to columns times days by 344 dp. Chart's onDraw places every day's texts and icons at
 * fixed heights and maps temperatures onto a band between 130 and 220 dp. setList and the colour
 * setter write Chart's fields directly, then ask it to re-measure or redraw.
 */
package com.jy.satellite.weather.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.HorizontalScrollView
import androidx.core.content.ContextCompat
import com.jy.satellite.weather.bean.Weather15DayBean
import com.jy.satellite.weather.util.DateUtil
import com.jy.satellite.weather.util.WeatherTools
import kotlin.math.max
import kotlin.math.min

/**
 * Horizontally scrolling 15-day trend: one column per day (six fit the width) with its labels,
 * icons and wind, and a line through the highs and one through the lows.
 */
class Weather15DayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    /**
     * This is the scroller's only child, since HorizontalScrollView takes just one.
     */
    private val chart = Chart(context)

    init {
        isHorizontalScrollBarEnabled = false
        addView(chart)
    }

    fun setList(list: List<Weather15DayBean>?) {
        // A null list becomes empty, which measures to zero width and draws nothing.
        chart.list = list ?: emptyList()
        // A relayout is needed as well as a redraw, because the chart's width grows with the list
        // size.
        chart.requestLayout()
        chart.invalidate()
    }

    fun setDayAndNightLineColor(dayColor: Int, nightColor: Int) {
        chart.dayColor = dayColor
        chart.nightColor = nightColor
        chart.invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This must be set before super.onMeasure, which measures the chart with it. For example,
        // 1080 px with no padding gives 180 px columns, so 15 days make the chart 2700 px wide.
        chart.colWidth = (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight) / 6
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private class Chart(context: Context) : View(context) {
        var list: List<Weather15DayBean> = emptyList()
        var colWidth = 0
        var dayColor = Color.parseColor("#EECA6D")
        var nightColor = Color.parseColor("#8CC9FD")
        private val dp = resources.displayMetrics.density
        private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 2 * dp
        }
        private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
            textAlign = Paint.Align.CENTER
            color = Color.parseColor("#282828")
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // If the chart is measured before the parent has set colWidth, it falls back to a
            // sixth of the screen width.
            val col = if (colWidth > 0) colWidth else resources.displayMetrics.widthPixels / 6
            setMeasuredDimension(col * list.size, (344 * dp).toInt())
        }

        override fun onDraw(canvas: Canvas) {
            if (list.isEmpty()) return
            // Columns come from the measured width, not colWidth, so text, icons, paths and dots
            // all share one x grid.
            val col = width.toFloat() / list.size
            val high = list.maxOf { max(it.tempDay, it.tempNight) }
            val low = list.minOf { min(it.tempDay, it.tempNight) }
            val top = 130 * dp
            val bottom = 220 * dp
            // Maps a temperature linearly: the lowest reading sits at 220 dp and the highest at
            // 130 dp. For example, with low 10 and high 30, a reading of 20 lands at 175 dp.
            // max(1, …) keeps the divisor non-zero when all readings are equal, which puts every
            // point on the bottom line.
            val y = { t: Int -> bottom - (t - low) * (bottom - top) / max(1, high - low) }
            val dayPath = Path()
            val nightPath = Path()
            list.forEachIndexed { i, bean ->
                val x = col * i + col / 2
                // Labels follow the list adapter: Moji lists start with yesterday (dimmed), HF lists with today.
                val week = when {
                    bean.type == 2 && i == 0 -> "昨天"
                    (bean.type == 2 && i == 1) || (bean.type == 1 && i == 0) -> "今天"
                    else -> bean.weekDay ?: ""
                }
                // This alpha goes to textPaint and to both icons of the day. textPaint keeps it
                // until the next day sets it again.
                val alpha = if (bean.type == 2 && i == 0) 128 else 255
                textPaint.alpha = alpha
                canvas.drawText(week, x, 20 * dp, textPaint)
                canvas.drawText(DateUtil.getWeatherDate(bean.time, "MM/dd") ?: "", x, 38 * dp, textPaint)
                canvas.drawText(bean.weatherText1 ?: "", x, 60 * dp, textPaint)
                drawIcon(canvas, bean.type, bean.iconDay, x, 70 * dp, alpha)
                // The high's label sits 8 dp above its point and the low's 20 dp below its point,
                // so neither overlaps the line where it passes.
                canvas.drawText("${bean.tempDay}°", x, y(bean.tempDay) - 8 * dp, textPaint)
                canvas.drawText("${bean.tempNight}°", x, y(bean.tempNight) + 20 * dp, textPaint)
                drawIcon(canvas, bean.type, bean.iconNight, x, 250 * dp, alpha)
                canvas.drawText(bean.weatherText2 ?: "", x, 294 * dp, textPaint)
                canvas.drawText(bean.windDirection ?: "", x, 314 * dp, textPaint)
                canvas.drawText(if (bean.windLevel.isNullOrEmpty()) "" else "${bean.windLevel}级", x, 332 * dp, textPaint)
                // The first day starts both paths and later days extend them. With a single day
                // the paths have no segment, so only the dots show.
                if (i == 0) {
                    dayPath.moveTo(x, y(bean.tempDay))
                    nightPath.moveTo(x, y(bean.tempNight))
                } else {
                    dayPath.lineTo(x, y(bean.tempDay))
                    nightPath.lineTo(x, y(bean.tempNight))
                }
            }
            // The lines are drawn after every column, so lines and dots lie on top of the texts
            // and icons.
            drawLine(canvas, dayPath, dayColor, col) { y(it.tempDay) }
            drawLine(canvas, nightPath, nightColor, col) { y(it.tempNight) }
        }

        private fun drawLine(canvas: Canvas, path: Path, color: Int, col: Float, y: (Weather15DayBean) -> Float) {
            // Both paints are shared by the day and night lines, so the colour is set on each
            // call.
            linePaint.color = color
            pointPaint.color = color
            canvas.drawPath(path, linePaint)
            // Dots use the same x formula and mapping as the paths, so they land on the path
            // vertices.
            list.forEachIndexed { i, bean -> canvas.drawCircle(col * i + col / 2, y(bean), 3 * dp, pointPaint) }
        }

        private fun drawIcon(canvas: Canvas, type: Int, icon: Int, x: Float, top: Float, alpha: Int) {
            // Type 1 takes its icon from one table and every other type from the other.
            val res = if (type == 1) WeatherTools.getHFWeatherIcon(icon) else WeatherTools.getMojiWeatherIcon(icon)
            // mutate gives this drawable its own state, so setting alpha on it does not dim other
            // users of the resource. If the resource is missing, the icon is skipped.
            val drawable = ContextCompat.getDrawable(context, res)?.mutate() ?: return
            val half = 13 * dp
            // The icon is a 26 dp square centred on x, with its top edge at the given y.
            drawable.setBounds((x - half).toInt(), top.toInt(), (x + half).toInt(), (top + 2 * half).toInt())
            drawable.alpha = alpha
            drawable.draw(canvas)
        }
    }
}
