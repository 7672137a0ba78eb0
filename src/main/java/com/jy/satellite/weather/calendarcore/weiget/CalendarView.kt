/*
 * Builder-style setters choose the opening month and the selected day, then init() installs the
 * adapter, jumps to that month and hooks the page listener. MonthAdapter builds MonthPage views
 * only as the pager asks and records live ones in pages, so refreshPages can repaint every built
 * page. singleDate is one selection shared by all pages: a tap or toSpecifyDate changes it, then
 * repaints, so the previous highlight clears even on another live page.
 */
package com.jy.satellite.weather.calendarcore.weiget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jy.satellite.weather.calendarcore.bean.DateBean
import com.jy.satellite.weather.calendarcore.listener.OnPagerChangeListener
import com.jy.satellite.weather.calendarcore.listener.OnSingleChooseListener
import com.jy.satellite.weather.calendarcore.utils.CalendarUtil
import com.nlf.calendar.Solar

/**
 * Month pager: one page per month from CalendarUtil.MIN_YEAR to MAX_YEAR, each a week header
 * and six weeks of days with their lunar day, festival or solar term. One day is selected.
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * Only its first two numbers, year and month, are read, once by init(); setInitDate must give
     * at least both.
     */
    private var initDate = CalendarUtil.getCurrentDate()
    /**
     * refresh() reads all three elements, so setSingleDate needs a full year.month.day string.
     */
    private var singleDate = CalendarUtil.getCurrentDate()
    private var pagerListener: OnPagerChangeListener? = null
    private var chooseListener: OnSingleChooseListener? = null
    /**
     * Keyed by page position; holds only pages between instantiateItem and destroyItem.
     */
    private val pages = SparseArray<MonthPage>()
    private val dp = resources.displayMetrics.density
    private val headerHeight = (30 * dp).toInt()
    private val cellHeight = (50 * dp).toInt()

    fun setInitDate(date: String): CalendarView {
        initDate = CalendarUtil.strToArray(date)
        return this
    }

    /**
     * Does not repaint: pages built later pick it up, already built ones only at the next
     * refreshPages.
     */
    fun setSingleDate(date: String): CalendarView {
        singleDate = CalendarUtil.strToArray(date)
        return this
    }

    /**
     * Each call adds another page listener, so it runs once, after the setters.
     */
    fun init() {
        adapter = MonthAdapter()
        currentItem = positionOf(initDate[0], initDate[1])
        addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pagerListener?.onPagerChanged(position, dateOf(position))
            }
        })
    }

    /**
     * The listener is told the page shown now at once, then every page change.
     */
    fun setOnPagerChangeListener(listener: OnPagerChangeListener?) {
        pagerListener = listener
        // Without an adapter there is no page yet, so a listener set before init() gets no
        // immediate call, only later page changes.
        if (adapter != null) listener?.onPagerChanged(currentItem, dateOf(currentItem))
    }

    fun setOnSingleChooseListener(listener: OnSingleChooseListener?) {
        chooseListener = listener
    }

    fun today() {
        val today = CalendarUtil.getCurrentDate()
        toSpecifyDate(today[0], today[1], today[2])
    }

    /**
     * Selects the day and shows its month. month is 1-based.
     */
    fun toSpecifyDate(year: Int, month: Int, day: Int) {
        singleDate = intArrayOf(year, month, day)
        setCurrentItem(positionOf(year, month), false)
        refreshPages()
    }

    private fun refreshPages() {
        for (i in 0 until pages.size()) pages.valueAt(i).refresh()
    }

    /**
     * Months since January of MIN_YEAR: 2024, 5 gives 124 × 12 + 4 = 1492; results are clamped to
     * 0..2411.
     */
    private fun positionOf(year: Int, month: Int) =
        ((year - CalendarUtil.MIN_YEAR) * 12 + month - 1).coerceIn(0, PAGE_COUNT - 1)

    /**
     * Inverse of positionOf: 1492 gives 1900 + 124 = 2024 and 1492 % 12 + 1 = 5.
     */
    private fun dateOf(position: Int) = intArrayOf(CalendarUtil.MIN_YEAR + position / 12, position % 12 + 1)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        // Unless the parent fixes the height, it is header plus six week rows plus padding, at
        // most the AT_MOST size; at density 2 that is 60 + 600 = 660 px before padding.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            var height = headerHeight + 6 * cellHeight + paddingTop + paddingBottom
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = minOf(height, MeasureSpec.getSize(heightMeasureSpec))
            }
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    private inner class MonthAdapter : PagerAdapter() {
        override fun getCount() = PAGE_COUNT

        override fun isViewFromObject(view: View, `object`: Any) = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = MonthPage(position)
            container.addView(page)
            pages.put(position, page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
            pages.remove(position)
        }
    }

    private inner class MonthPage(position: Int) : LinearLayout(context) {
        private val year = CalendarUtil.MIN_YEAR + position / 12
        private val month = position % 12 + 1
        /**
         * Parallel lists with one entry per real day, so index i belongs to day i + 1; refresh
         * relies on this.
         */
        private val cells = ArrayList<TextView>()
        private val lunarTexts = ArrayList<String>()
        private val marked = ArrayList<Boolean>()

        init {
            orientation = LinearLayout.VERTICAL
            val header = LinearLayout(context)
            for (week in WEEKS) {
                val tv = TextView(context)
                tv.text = week
                tv.gravity = Gravity.CENTER
                tv.setTextColor(if (week == "日" || week == "六") RED else GREY)
                header.addView(tv, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            }
            addView(header, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight))
            val first = CalendarUtil.getFirstWeekDay(year, month)
            val days = CalendarUtil.getMonthDays(year, month)
            var row = LinearLayout(context)
            // Six full weeks: at most six leading blanks plus 31 days need 37 of the 42 cells.
            for (i in 0 until 42) {
                if (i % 7 == 0) {
                    row = LinearLayout(context)
                    addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight))
                }
                val cell = TextView(context)
                cell.gravity = Gravity.CENTER
                val lp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                lp.setMargins((2 * dp).toInt(), (2 * dp).toInt(), (2 * dp).toInt(), (2 * dp).toInt())
                row.addView(cell, lp)
                // With first = 3, cells 0 to 2 give days below 1 and stay blank, and cell 3 is day
                // 1.
                val day = i - first + 1
                if (day in 1..days) {
                    val solar = Solar.fromYmd(year, month, day)
                    val lunar = solar.lunar
                    // A lunar festival wins over a solar festival, which wins over a solar term;
                    // an empty jieQi counts as none.
                    val festival = lunar.festivals.firstOrNull() ?: solar.festivals.firstOrNull()
                        ?: lunar.jieQi.ifEmpty { null }
                    // Without such a name, a lunar first day shows its month name and any other
                    // day its day name.
                    lunarTexts.add(festival ?: if (lunar.day == 1) lunar.monthInChinese + "月" else lunar.dayInChinese)
                    marked.add(festival != null)
                    cells.add(cell)
                    cell.setOnClickListener {
                        // The selection changes and pages repaint before the listener hears of it.
                        singleDate = intArrayOf(year, month, day)
                        refreshPages()
                        chooseListener?.onSingleChoose(cell, DateBean(intArrayOf(year, month, day)))
                    }
                }
            }
            refresh()
        }

        fun refresh() {
            // Today is read on every repaint, so its mark follows the clock rather than the build
            // time.
            val today = CalendarUtil.getCurrentDate()
            for ((i, cell) in cells.withIndex()) {
                val day = i + 1
                val selected = singleDate[0] == year && singleDate[1] == month && singleDate[2] == day
                val isToday = today[0] == year && today[1] == month && today[2] == day
                val lunar = lunarTexts[i]
                val text = SpannableString("$day\n$lunar")
                // The span covers only the lunar line: in "10\n初三" it runs from 3 to 5 and shrinks
                // it to 70%.
                text.setSpan(RelativeSizeSpan(0.7f), text.length - lunar.length, text.length, 0)
                if (!selected) {
                    text.setSpan(ForegroundColorSpan(if (marked[i]) RED else GREY), text.length - lunar.length, text.length, 0)
                }
                cell.text = text
                // Selected wins over today: white text on a red fill, then red text in a red
                // outline, else dark text.
                cell.setTextColor(if (selected) Color.WHITE else if (isToday) RED else DARK)
                cell.background = if (selected || isToday) GradientDrawable().apply {
                    cornerRadius = 6 * dp
                    // The outline is at least 1 px, since dp.toInt() is 0 on densities below 1.
                    if (selected) setColor(RED) else setStroke(dp.toInt().coerceAtLeast(1), RED)
                } else null
            }
        }
    }

    private companion object {
        const val PAGE_COUNT = (CalendarUtil.MAX_YEAR - CalendarUtil.MIN_YEAR + 1) * 12
        val WEEKS = arrayOf("日", "一", "二", "三", "四", "五", "六")
        val RED = Color.parseColor("#BE4943")
        val GREY = Color.parseColor("#999999")
        val DARK = Color.parseColor("#333333")
    }
}
