/*
 * Tests the almanac screen and its search and detail screens. Every date-derived text is compared
 * with what the com.nlf.calendar library computes for the same day. Date dialogs are driven
 * through turn and pick, which set NumberPicker wheels and then call the listener the shadow
 * recorded, because setting value from code does not notify it. almanac opens the screen on a
 * given date through the time extra. days reads the detail list's dates from its adapter, so the
 * range and weekend filters can be checked against days counted with the library.
 */
package com.jy.satellite.weather.ui.calendar

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import com.jy.satellite.weather.adapter.YJAdapter
import com.nlf.calendar.Solar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Turns a wheel of the date picker as a user would. */
fun turn(picker: NumberPicker, value: Int) {
    // The old value is captured before setting, so the listener receives the real from-to pair.
    val old = picker.value
    picker.value = value
    shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
}

class AlmanacActivityTest : AppTest() {
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Picks y-m-d on the wheels of the dialog that the view opens and confirms. */
    private fun pick(a: Activity, id: Int, vararg ymd: Int) {
        tap(a.findViewById(id))
        val dialog = ShadowDialog.getLatestDialog()
        // Wheel values are zero-based offsets: the year from 1900, month and day from 1. For
        // example, 2024-03-20 becomes 124, 2, 19.
        for ((i, v) in listOf(ymd[0] - 1900, ymd[1] - 1, ymd[2] - 1).withIndex()) {
            val p = dialog.findViewById<ViewGroup>(R.id.calendar_view).getChildAt(i) as NumberPicker
            // Wheels already on the target are left alone, so no listener fires for them.
            if (p.value != v) turn(p, v)
        }
        dialog.findViewById<View>(R.id.tv_sure).performClick()
    }

    private fun assertAlmanac(a: AlmanacActivity, y: Int, m: Int, d: Int) {
        // Expected values come from the library's lunar day for the same solar date: title, lunar
        // month and day, suitable and unsuitable activities, and the day's deity.
        val lunar = Solar.fromYmd(y, m, d).lunar
        assertEquals("${y}年${m}月${d}日", a.text(R.id.tv_title))
        assertEquals(lunar.monthInChinese + "月" + lunar.dayInChinese, a.text(R.id.tv_lunarDay))
        assertEquals(lunar.dayYi, texts(a.findViewById<ViewGroup>(R.id.fl_yi_text)))
        assertEquals(lunar.dayJi, texts(a.findViewById<ViewGroup>(R.id.fl_ji_text)))
        assertEquals(lunar.dayTianShen, a.text(R.id.tv_zhishen))
    }

    /**
     * The date is passed as an int array extra named time, the same extra the calendar tab sends.
     */
    private fun almanac(vararg ymd: Int) = Robolectric.buildActivity(AlmanacActivity::class.java,
        Intent().setClassName("com.jy.satellite.weather", AlmanacActivity::class.java.name).putExtra("time", ymd)).setup().get()

    /**
     * The adapter holds Dates, and each is turned into y-m-d for comparison.
     */
    private fun days(a: Activity) = (a.findViewById<RecyclerView>(R.id.rl_day).adapter as YJAdapter).data.map { Solar.fromDate(it).toYmd() }

    @Test
    fun almanacStepsDaysPicksADateAndOpensThePeriods() {
        val a = almanac(2024, 3, 1)
        assertAlmanac(a, 2024, 3, 1)
        assertEquals("黄帝纪元四千七百二十一年", a.text(R.id.tv_hd_year))
        assertTrue(a.text(R.id.tv_ganzhi_sx_week).startsWith("甲辰年 丙寅月 "))
        // Stepping back from March 1 of leap year 2024 lands on February 29, and two forward steps
        // land on March 2.
        tap(a.findViewById(R.id.iv_left))
        assertAlmanac(a, 2024, 2, 29)
        tap(a.findViewById(R.id.iv_right))
        tap(a.findViewById(R.id.iv_right))
        assertAlmanac(a, 2024, 3, 2)
        // Tapping the title opens the date dialog.
        pick(a, R.id.tv_title, 2024, 3, 20)
        assertAlmanac(a, 2024, 3, 20)

        val hours = a.findViewById<RecyclerView>(R.id.rcv_time_yj)
        // Twelve two-hour periods make up a day.
        assertEquals(12, hours.adapter!!.itemCount)
        // A swipe through the periods opens nothing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        listOf(MotionEvent.ACTION_DOWN to 200f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)
            .forEach { (action, x) -> hours.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0)) }
        // A horizontal drag of 100 px must not count as a tap on a period.
        assertNull(shadowOf(a).peekNextStartedActivity())
        tap(a.findViewById(R.id.ll_hour_yj))
        val detail = Robolectric.buildActivity(HourYJDetailActivity::class.java, next(a)).setup().get()
        val rows = detail.findViewById<RecyclerView>(R.id.rcv_hour)
        assertEquals(12, rows.adapter!!.itemCount)
        // The first period contains midnight, yet its range starts at 23:00 of the previous day,
        // as the row text shows.
        val first = Solar.fromYmdHms(2024, 3, 20, 0, 0, 0).lunar
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(first.timeGan + first.timeZhi + "时", row.findViewById<TextView>(R.id.tv_hour).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.tv_time_chong).text.startsWith("23:00-00:59 冲" + first.timeChongShengXiao))
        assertEquals(first.timeYi, texts(row.findViewById<ViewGroup>(R.id.flowlayout_discuss_container_yi)))
    }

    @Test
    fun searchOffersTheTermsAndATermListsItsDays() {
        val a = almanac(2024, 3, 1)
        tap(a.findViewById(R.id.tv_jr_search))
        val search = Robolectric.buildActivity(YJSearchActivity::class.java, next(a)).setup().get()
        search.findViewById<View>(R.id.tv_ji).performClick()
        val terms = search.findViewById<RecyclerView>(R.id.rv_terms)
        // Measured and laid out by hand so that the first view holder exists.
        terms.measure(0, 0); terms.layout(0, 0, 1000, 3000)
        val term = terms.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        // The first term in the unsuitable list is 祭祀.
        assertEquals("祭祀", term.text)
        term.performClick()
        val detail = Robolectric.buildActivity(YJDetailActivity::class.java, next(search)).setup().get()
        assertEquals("忌祭祀", detail.text(R.id.tv_yj_title))
        val c = Calendar.getInstance()
        // Covers 91 days from today (0..90 inclusive), keeping those that list 祭祀 as unsuitable.
        // Both the detail list and its count line must match.
        val expected = (0..90).map { Solar.fromCalendar(c).also { c.add(Calendar.DATE, 1) } }
            .filter { "祭祀" in it.lunar.dayJi }.map { it.toYmd() }
        assertEquals(expected, days(detail))
        assertTrue(texts(detail).contains("近期忌祭祀的日子共有 ${expected.size} 天"))
    }

    @Test
    fun rangeStaysWithinNinetyDaysEndsNotBeforeStartAndWeekendsFilter() {
        // Type 1 with content 嫁娶 opens the list of days suitable for it, which the March check
        // filters on dayYi.
        val a = Robolectric.buildActivity(YJDetailActivity::class.java, Intent().setClassName("com.jy.satellite.weather",
            YJDetailActivity::class.java.name).putExtra("type", 1).putExtra("content", "嫁娶")).setup().get()
        // An end on the start day is a one-day range, also while the start still holds the time of day.
        val today = Solar.fromCalendar(Calendar.getInstance())
        pick(a, R.id.ll_end_time, today.year, today.month, today.day)
        assertTrue(a.text(R.id.tv_end_time).startsWith("${today.year}.${today.month}.${today.day} "))

        // A start of 2024-03-01 moves the end to 2024-05-30, 90 days later: 30 days to March 31,
        // 30 to April 30, 30 to May 30.
        pick(a, R.id.ll_start_time, 2024, 3, 1)
        assertTrue(a.text(R.id.tv_end_time).startsWith("2024.5.30 "))
        // May 31 is 91 days after the start, one past the limit, so it is refused with a toast.
        pick(a, R.id.ll_end_time, 2024, 5, 31)
        assertEquals("抱歉，只能查询90天之内的信息，请重新选择", toast())
        // An end before the start is refused, and the end keeps its earlier value.
        pick(a, R.id.ll_end_time, 2024, 2, 29)
        assertEquals("结束时间不能在开始时间之前，请重新选择", toast())
        assertTrue(a.text(R.id.tv_end_time).startsWith("2024.5.30 "))
        pick(a, R.id.ll_end_time, 2024, 3, 31)
        // Expected: every day of March 2024 suitable for 嫁娶.
        val march = (1..31).map { Solar.fromYmd(2024, 3, it) }.filter { "嫁娶" in it.lunar.dayYi }
        assertEquals(march.map { it.toYmd() }, days(a))
        // The switch keeps only weekends. The library numbers Sunday 0 and Saturday 6.
        a.findViewById<Switch>(R.id.s_v).isChecked = true
        assertEquals(march.filter { it.week == 0 || it.week == 6 }.map { it.toYmd() }, days(a))
    }
}
