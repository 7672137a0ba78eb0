/*
 * calendar is the single source of truth: fill() rebuilds the three wheels from it in the current
 * mode, and onPicked() turns the wheel positions back into a new Calendar, stores it, refills the
 * wheels and notifies the listener. Wheel values are always indices into the label arrays, never
 * the numbers shown. init() and the mode switches only refill and do not notify.
 */
package com.jy.satellite.weather.calendarcore.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.jy.satellite.weather.calendarcore.utils.CalendarUtil
import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarMonth
import com.nlf.calendar.LunarYear
import com.nlf.calendar.Solar
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.min

/**
 * Year, month and day wheels that pick a date either as a Gregorian date or as a lunar date
 * (leap months included). The picked date is always handed out as a Gregorian Calendar.
 */
class GregorianLunarCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val yearPicker = NumberPicker(context)
    private val monthPicker = NumberPicker(context)
    private val dayPicker = NumberPicker(context)
    /**
     * A private copy: init() clones its argument and calendarData hands out clones, so outside
     * changes never reach it.
     */
    private var calendar: Calendar = Calendar.getInstance()
    private var isGregorian = true
    private var listener: OnDateChangedListener? = null

    val calendarData: CalendarData
        get() = CalendarData(calendar.clone() as Calendar)

    init {
        orientation = HORIZONTAL
        for (picker in arrayOf(yearPicker, monthPicker, dayPicker)) {
            // Stops the wheel's inner text field from taking focus, so the user changes values by
            // scrolling, not typing.
            picker.descendantFocusability = FOCUS_BLOCK_DESCENDANTS
            picker.setOnValueChangedListener { _, _, _ -> onPicked() }
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // Only the year wheel stops at its ends instead of wrapping from 2100 back to 1900.
        yearPicker.wrapSelectorWheel = false
        fill()
    }

    fun init(calendar: Calendar) {
        this.calendar = calendar.clone() as Calendar
        fill()
    }

    fun toGregorianMode() {
        isGregorian = true
        fill()
    }

    fun toLunarMode() {
        isGregorian = false
        fill()
    }

    fun setOnDateChangedListener(listener: OnDateChangedListener?) {
        this.listener = listener
    }

    private fun fill() {
        val years = Array(CalendarUtil.MAX_YEAR - CalendarUtil.MIN_YEAR + 1) { "${CalendarUtil.MIN_YEAR + it}年" }
        if (isGregorian) {
            show(yearPicker, years, calendar.get(Calendar.YEAR) - CalendarUtil.MIN_YEAR)
            show(monthPicker, Array(12) { "${it + 1}月" }, calendar.get(Calendar.MONTH))
            show(dayPicker, Array(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) { "${it + 1}日" }, calendar.get(Calendar.DAY_OF_MONTH) - 1)
        } else {
            val lunar = Solar.fromCalendar(calendar).lunar
            // The lunar year's month list may include a leap month, which this wheel shows as its
            // own entry.
            val months = LunarYear.fromYear(lunar.year).monthsInYear
            show(yearPicker, years, lunar.year - CalendarUtil.MIN_YEAR)
            show(monthPicker, Array(months.size) { Lunar.fromYmd(lunar.year, months[it].month, 1).monthInChinese + "月" },
                months.indexOfFirst { it.month == lunar.month })
            show(dayPicker, Array(LunarMonth.fromYm(lunar.year, lunar.month).dayCount) { Lunar.fromYmd(lunar.year, lunar.month, it + 1).dayInChinese },
                lunar.day - 1)
        }
    }

    private fun show(picker: NumberPicker, values: Array<String>, index: Int) {
        // Cleared first because NumberPicker rejects a new range longer than the current displayed
        // array.
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = values.size - 1
        picker.displayedValues = values
        picker.value = index.coerceIn(0, values.size - 1)
    }

    /**
     * A day past the end of the new month falls back to its last day; a leap month missing from
     * the new lunar year falls back to the ordinary month of that number.
     */
    private fun onPicked() {
        val year = CalendarUtil.MIN_YEAR + yearPicker.value
        val picked = Calendar.getInstance()
        picked.clear()
        if (isGregorian) {
            // Day 1 first, so the maximum below belongs to the new month: 31 January moved to
            // February 2023 becomes 28 February.
            picked.set(year, monthPicker.value, 1)
            picked.set(Calendar.DAY_OF_MONTH, min(dayPicker.value + 1, picked.getActualMaximum(Calendar.DAY_OF_MONTH)))
        } else {
            val old = Solar.fromCalendar(calendar).lunar
            val months = LunarYear.fromYear(year).monthsInYear
            // In the same year the month wheel indexes this year's list; after a year change it
            // still holds an index into the old year's list, so the old month number is matched in
            // the new year's list instead.
            val month = if (year == old.year) months[monthPicker.value.coerceIn(0, months.size - 1)].month
            else (months.firstOrNull { it.month == old.month } ?: months.first { it.month == abs(old.month) }).month
            // The day is clamped to the month's length, e.g. day 30 in a 29-day month becomes 29,
            // then converted to Gregorian.
            val solar = Lunar.fromYmd(year, month, min(dayPicker.value + 1, LunarMonth.fromYm(year, month).dayCount)).solar
            picked.set(solar.year, solar.month - 1, solar.day)
        }
        calendar = picked
        fill()
        listener?.onDateChanged(calendarData)
    }

    class CalendarData(val calendar: Calendar)

    interface OnDateChangedListener {
        fun onDateChanged(data: CalendarData)
    }
}
