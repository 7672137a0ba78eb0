/*
 * Tests the calendar tab of the home page, reached through ll_four. It swipes the month pager,
 * taps day cells and drives the date dialog, then checks the title, the lunar line and the today
 * button, which is gone only on today's date. Expected lunar text comes from LunarUtil and month
 * lengths from CalendarUtil. Today is read once from CalendarUtil.getCurrentDate as a year, month,
 * day triple.
 */
package com.jy.satellite.weather.ui.calendar

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import com.jy.satellite.weather.calendarcore.utils.CalendarUtil
import com.jy.satellite.weather.calendarcore.utils.LunarUtil
import com.jy.satellite.weather.calendarcore.weiget.CalendarView
import com.jy.satellite.weather.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class CalendarFragmentTest : AppTest() {
    /**
     * Year, month and day, at indices 0 to 2.
     */
    private val today = CalendarUtil.getCurrentDate()
    private lateinit var v: View
    private lateinit var cal: CalendarView

    private fun openTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_four).performClick()
        idle()
        v = main.supportFragmentManager.fragments.first { it is CalendarFragment }.requireView()
        cal = v.findViewById(R.id.calendarView)
    }

    private fun swipe(pages: Int) {
        // Each page is one month, and changing currentItem moves the selection with it.
        cal.currentItem += pages
        idle()
    }

    /**
     * Wraps a month just outside 1..12 into the adjacent year. For example, (2024, 13) becomes
     * 2025-1 and (2024, 0) becomes 2023-12.
     */
    private fun month(y: Int, m: Int) = if (m > 12) intArrayOf(y + 1, 1) else if (m < 1) intArrayOf(y - 1, 12) else intArrayOf(y, m)

    private fun assertDay(y: Int, m: Int, d: Int) {
        assertEquals("${y}年${m}月", v.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(LunarUtil.solarToLunar(y, m, d).joinToString(""), v.findViewById<TextView>(R.id.tv_lunarDay).text.toString())
        // The today button is gone exactly when the shown day is today.
        assertEquals(y == today[0] && m == today[1] && d == today[2], v.findViewById<View>(R.id.iv_today).visibility == View.GONE)
    }

    @Test
    fun monthViewDaysTodayAndLunarLineOpenTheAlmanac() {
        openTab()
        assertDay(today[0], today[1], today[2])
        swipe(1)
        val next = month(today[0], today[1] + 1)
        // Swiping forward selects day 1 of the next month.
        assertDay(next[0], next[1], 1)
        swipe(-2)
        val prev = month(today[0], today[1] - 1)
        // Two pages back, the previous month's last day is selected, as counted by getMonthDays.
        assertDay(prev[0], prev[1], CalendarUtil.getMonthDays(prev[0], prev[1]))
        // The page shown holds the selected day, drawn in white.
        val page = (0 until cal.childCount).map { cal.getChildAt(it) as ViewGroup }
            .first { p -> p.touchables.any { (it as TextView).currentTextColor == Color.WHITE } }
        // A cell's text begins with its solar day and a line break, which picks out day 15.
        page.touchables.first { (it as TextView).text.startsWith("15\n") }.performClick()
        assertDay(prev[0], prev[1], 15)
        v.findViewById<View>(R.id.iv_today).performClick()
        assertDay(today[0], today[1], today[2])

        v.findViewById<View>(R.id.ll_lunarDay).performClick()
        val intent = next(v.context as MainActivity)
        assertEquals(AlmanacActivity::class.java.name, intent.component!!.className)
        // The almanac receives today's date as the time extra.
        assertEquals(today.toList(), intent.getIntArrayExtra("time")!!.toList())
    }

    @Test
    fun datePickerDialogMovesTheSelectionAndSwipesFollowIt() {
        openTab()
        v.findViewById<View>(R.id.tv_title).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's calendar_view holds the year, month and day wheels in that order; the month
        // wheel is left untouched.
        val (year, _, day) = (0..2).map { dialog.findViewById<ViewGroup>(R.id.calendar_view).getChildAt(it) as NumberPicker }
        turn(year, year.value - 1)
        // Day wheel value 9 is the 10th day, since the wheels are zero-based.
        turn(day, 9)
        val label = { dialog.findViewById<TextView>(R.id.tv_select_time).text.split(" ")[0] }
        assertEquals("${today[0] - 1}年${today[1]}月10日", label())
        // Switching to lunar relabels the day wheel with lunar day names while keeping the chosen
        // date.
        dialog.findViewById<View>(R.id.tv_lunar).performClick()
        val lunar = LunarUtil.solarToLunar(today[0] - 1, today[1], 10)
        assertEquals("${today[0] - 1}年${lunar[0]}${lunar[1]}", label())
        assertEquals(lunar[1], day.displayedValues[day.value])
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        idle()
        // Confirming selects the chosen solar date, one year back.
        assertDay(today[0] - 1, today[1], 10)
        // A swipe forward after the jump selects the first day of the next month.
        swipe(1)
        val next = month(today[0] - 1, today[1] + 1)
        assertDay(next[0], next[1], 1)

        v.findViewById<View>(R.id.tv_title).performClick()
        // The dialog's tv_today returns the selection to today.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_today).performClick()
        idle()
        assertDay(today[0], today[1], today[2])
    }
}
