/*
 * A centered, cancelable dialog for picking a date on a GregorianLunarCalendarView and reporting
 * the choice to an OnSelectButtonListener. The constructor's year, month and day (month is
 * 1-based) set the view's starting date, and every date change from the view writes back into
 * those fields and redraws the summary line. The solar and lunar tabs flip isShowLunar, swap the
 * tab styles, rewrite the summary and switch the view's mode. The today and confirm buttons call
 * the listener and then close the dialog.
 */
package com.jy.satellite.weather.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.jy.satellite.weather.R
import com.jy.satellite.weather.calendarcore.utils.LunarUtil
import com.jy.satellite.weather.calendarcore.weiget.GregorianLunarCalendarView
import com.jy.satellite.weather.util.CalendarUtils
import com.jy.satellite.weather.util.DateUtils

import java.util.Calendar

/**
 * year, month and day are mutable because the date-change callback overwrites them, and
 * showSelectTime reads them to build the summary text.
 */
class CalendarSelectDialog(private val activity: Activity, private var year: Int, private var month: Int, private var day: Int) : Dialog(activity, R.style.UpdateDialog) {

    private var tvSolar: TextView? = null
    private var tvLunar: TextView? = null
    private var tvSelectTime: TextView? = null
    private var calendarView: GregorianLunarCalendarView? = null
    /**
     * Starts false, so the first summary uses the Gregorian format and the solar tab counts as
     * selected.
     */
    private var isShowLunar: Boolean = false
    /**
     * Public, so callers can assign it directly or through setOnSelectButtonListener; both set the
     * same field.
     */
    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_calendar_select)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must run after setContentView, because initView looks up views that exist only once the
        // layout is inflated.
        initView()
    }

    private fun initView() {
        tvSolar = findViewById(R.id.tv_solar)
        tvLunar = findViewById(R.id.tv_lunar)
        tvSelectTime = findViewById(R.id.tv_select_time)
        calendarView = findViewById(R.id.calendar_view)
        // Each button gets its own ClickListener, but as an inner class each one reads and writes
        // the same dialog fields.
        findViewById<View>(R.id.tv_solar).setOnClickListener(ClickListener())
        findViewById<View>(R.id.tv_lunar).setOnClickListener(ClickListener())
        findViewById<View>(R.id.tv_today).setOnClickListener(ClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(ClickListener())
        val calendar = Calendar.getInstance()
        // Calendar months are 0-based, so month 3 becomes 2 (March); Calendar.getInstance keeps
        // the current time of day.
        calendar.set(year, month - 1, day)
        calendarView!!.init(calendar)
        // Called before the change listener is registered, so the starting date shows before the
        // user scrolls.
        showSelectTime()
        calendarView!!.setOnDateChangedListener(object : GregorianLunarCalendarView.OnDateChangedListener {
            override fun onDateChanged(data: GregorianLunarCalendarView.CalendarData) {
                val calendar = data.calendar
                year = calendar.get(Calendar.YEAR)
                // Converts back to 1-based so the fields match the constructor's convention, for
                // example Calendar.MARCH (2) becomes 3.
                month = calendar.get(Calendar.MONTH) + 1
                day = calendar.get(Calendar.DAY_OF_MONTH)
                showSelectTime()
            }
        })
    }

    private fun showSelectTime() {
        if (isShowLunar) {
            // The first two elements of the solarToLunar result are placed after the year in the
            // lunar summary.
            val strings = LunarUtil.solarToLunar(year, month, day)
            // Both formats add the week number in brackets and the weekday, all computed from the
            // stored Gregorian year, month and day.
            tvSelectTime!!.text = "${year}年${strings[0]}${strings[1]} [${CalendarUtils.getNumberWeek(year, month, day)}周]${DateUtils.getWeek(year, month, day)}"
        } else {
            tvSelectTime!!.text = "${year}年${month}月${day}日 [${CalendarUtils.getNumberWeek(year, month, day)}周]${DateUtils.getWeek(year, month, day)}"
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun toDate(year: Int, month: Int, day: Int)
        fun toDay()
    }

    private inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_solar -> {
                    // Acts only when the mode actually changes, so tapping the active tab does
                    // nothing. isShowLunar is set before showSelectTime, so the text uses the new
                    // mode.
                    if (isShowLunar) {
                        isShowLunar = false
                        tvSolar!!.setTextColor(Color.parseColor("#FFFFFF"))
                        tvSolar!!.setBackgroundResource(R.drawable.shape_calendar_red_left_2)
                        tvLunar!!.setTextColor(Color.parseColor("#BE4943"))
                        tvLunar!!.setBackgroundResource(R.drawable.shape_calendar_right_2)
                        showSelectTime()
                        calendarView!!.toGregorianMode()
                    }
                }
                R.id.tv_lunar -> {
                    if (!isShowLunar) {
                        isShowLunar = true
                        tvSolar!!.setTextColor(Color.parseColor("#BE4943"))
                        tvSolar!!.setBackgroundResource(R.drawable.shape_calendar_left_2)
                        tvLunar!!.setTextColor(Color.parseColor("#FFFFFF"))
                        tvLunar!!.setBackgroundResource(R.drawable.shape_calendar_red_right_2)
                        showSelectTime()
                        calendarView!!.toLunarMode()
                    }
                }
                // Does not move the calendar view. It defers to the listener and always dismisses,
                // even when no listener is set.
                R.id.tv_today -> {
                    listener?.toDay()
                    dismiss()
                }
                R.id.tv_sure -> {
                    // Reads the date from the view's current calendarData rather than from the
                    // year, month and day fields, then adds 1 to get a 1-based month.
                    val calendarData = calendarView!!.calendarData
                    val calendar = calendarData.calendar
                    listener?.toDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
                    dismiss()
                }
            }
        }
    }


}
