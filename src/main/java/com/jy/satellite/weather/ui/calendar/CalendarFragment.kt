/*
 * Drives a month calendar screen built from a CalendarView pager, a title that opens a date-picker
 * dialog, a button that jumps back to today and a lunar panel that opens AlmanacActivity. Every
 * path that changes the selection moves the CalendarView and then calls dealData. These paths are
 * a day tap, a pager swipe, the today button and the dialog. dealData stores the selected date in
 * mYear, mMonth and mDay, shows or hides the today button, sets the title and fills the lunar and
 * weekday text. Swipes compare the new pager position with currentPosition to pick a day, unless
 * the dialog flag is set. Setup runs only once, guarded by isInit, from either initView or
 * onHiddenChanged.
 */
package com.jy.satellite.weather.ui.calendar

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.jy.satellite.weather.R
import com.jy.satellite.weather.calendarcore.bean.DateBean
import com.jy.satellite.weather.calendarcore.listener.OnPagerChangeListener
import com.jy.satellite.weather.calendarcore.listener.OnSingleChooseListener
import com.jy.satellite.weather.calendarcore.utils.CalendarUtil
import com.jy.satellite.weather.calendarcore.utils.LunarUtil
import com.jy.satellite.weather.calendarcore.weiget.CalendarView
import com.jy.satellite.weather.dialog.CalendarSelectDialog
import com.jy.satellite.weather.ui.base.BaseFragment
import com.jy.satellite.weather.util.CalendarUtils
import com.jy.satellite.weather.util.DateUtil
import com.jy.satellite.weather.util.DateUtils
import com.jy.satellite.weather.util.StatusBarUtil
import com.nlf.calendar.Lunar
import com.umeng.analytics.MobclickAgent

class CalendarFragment : BaseFragment(),DialogInterface.OnDismissListener {
    private var mDay: Int = 0
    /**
     * Date captured when the fragment is created, read as [year, month, day]; the today button,
     * setDateDefault and dealData all compare against it as the current date.
     */
    private var cDate: IntArray = CalendarUtil.getCurrentDate()
    private var mMonth: Int = 0
    private var mYear: Int = 0
    /**
     * Starts at -1 so the first pager callback with position 0 or more counts as a move forward
     * ("future").
     */
    private var currentPosition = -1
    private var calendarSelectDialog: CalendarSelectDialog?=null//进入页面点击日历弹窗

    /**
     * This is true from a title click until the dialog is dismissed by any means. Pager callbacks
     * only record the position while this is true, so page changes during dialog navigation do
     * not re-run setDateDefault and replace the chosen day.
     */
    private var isClickOrDialog = false
    /**
     * Makes init run only once, since both initView and onHiddenChanged(false) call it and
     * listeners must not be attached twice.
     */
    private var isInit=false

    override fun initView() {
        LogUtils.e("CalendarFragment initView")
        init()
    }

    private fun init() {
        if (isInit){
            return
        }
        isInit=true
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_calendar_top))
        // Opens the pager on the captured month and preselects the captured day, passed as
        // dot-separated year.month and year.month.day strings.
        requireView().findViewById<CalendarView>(R.id.calendarView).setInitDate("${cDate[0]}.${cDate[1]}")
            .setSingleDate("${cDate[0]}.${cDate[1]}.${cDate[2]}").init()

        requireView().findViewById<CalendarView>(R.id.calendarView).setOnPagerChangeListener(object : OnPagerChangeListener {
            override fun onPagerChanged(position: Int, date: IntArray) {
                Log.e("position", position.toString())
                if (isClickOrDialog) {
                    currentPosition = position
                    return
                }
                // For example, with currentPosition 5, a swipe to 4 selects the last day of the
                // shown month and a swipe to 6 selects the first; an equal position selects
                // nothing but is still recorded.
                if (position < currentPosition) {
                    setDateDefault(date[0], date[1], "past")
                } else if (position > currentPosition) {
                    setDateDefault(date[0], date[1], "future")
                }

                currentPosition = position
            }
        })

        requireView().findViewById<CalendarView>(R.id.calendarView).setOnSingleChooseListener(object : OnSingleChooseListener {
            override fun onSingleChoose(view: View?, bean: DateBean) {
                // bean.solar is read as [year, month, day]; the view is moved first, then the
                // header is refreshed to match.
                requireView().findViewById<CalendarView>(R.id.calendarView).toSpecifyDate(bean.solar[0], bean.solar[1], bean.solar[2])
                dealData(bean.solar[0], bean.solar[1], bean.solar[2])
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_today).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requireView().findViewById<CalendarView>(R.id.calendarView).today()
                dealData(cDate[0], cDate[1], cDate[2])
            }
        })

        requireView().findViewById<TextView>(R.id.tv_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                isClickOrDialog = true
                showDialog()
            }
        })

        requireView().findViewById<LinearLayout>(R.id.ll_lunarDay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MobclickAgent.onEvent(requireActivity(), "lunar")//万年历首页记录一次“农历”的点击事件
                val intent = Intent(requireActivity(), AlmanacActivity::class.java)
                val bundle = Bundle()
                // Sends the currently selected date, which is not necessarily today, under the key
                // "time" as [year, month, day].
                bundle.putIntArray("time", intArrayOf(mYear, mMonth, mDay))
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })

        // Fills the header for the captured date on first setup, before any listener has fired.
        dealData(cDate[0], cDate[1], cDate[2])
    }

    /**
     * A new dialog is built on every title click and seeded with the selected date. This fragment
     * is its dismiss listener, so isClickOrDialog is reset however it closes.
     */
    private fun showDialog() {
        calendarSelectDialog = CalendarSelectDialog(requireActivity(), mYear, mMonth, mDay)
        calendarSelectDialog?.setOnSelectButtonListener(object : CalendarSelectDialog.OnSelectButtonListener {
            override fun toDay() {
                requireView().findViewById<CalendarView>(R.id.calendarView).today()
                dealData(cDate[0], cDate[1], cDate[2])
            }

            override fun toDate(year: Int, month: Int, day: Int) {
                requireView().findViewById<CalendarView>(R.id.calendarView).toSpecifyDate(year, month, day)
                dealData(year, month, day)
            }
        })
        calendarSelectDialog?.setOnDismissListener(this)
        calendarSelectDialog?.show()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("CalendarFragment onHiddenChanged $hidden")
        // Setup is only attempted when the fragment becomes visible; after the first run isInit
        // turns this into a no-op.
        if(!hidden){
            init()
        }
    }

    /**
     * Picks the day to select after a swipe to year/month. The captured month always selects the
     * captured day; any other month selects its last day for "past" and day 1 for "future". For
     * example, swiping back into a 30-day month selects day 30. Any other type string selects
     * nothing.
     */
    private fun setDateDefault(year: Int, month: Int, type: String) {
        if (cDate[0] == year) {
            if (cDate[1] == month) {
                requireView().findViewById<CalendarView>(R.id.calendarView).today()
                dealData(cDate[0], cDate[1], cDate[2])
            } else when (type) {
                "past" -> {
                    requireView().findViewById<CalendarView>(R.id.calendarView).toSpecifyDate(year, month, CalendarUtils.getLastDayOfMonth(year, month))
                    dealData(year, month, CalendarUtils.getLastDayOfMonth(year, month))
                }
                "future" -> {
                    requireView().findViewById<CalendarView>(R.id.calendarView).toSpecifyDate(year, month, 1)
                    dealData(year, month, 1)
                }
            }
        } else {
            when (type) {
                "past" -> {
                    requireView().findViewById<CalendarView>(R.id.calendarView).toSpecifyDate(year, month, CalendarUtils.getLastDayOfMonth(year, month))
                    dealData(year, month, CalendarUtils.getLastDayOfMonth(year, month))
                }
                "future" -> {
                    requireView().findViewById<CalendarView>(R.id.calendarView).toSpecifyDate(year, month, 1)
                    dealData(year, month, 1)
                }
            }
        }
    }

    /**
     * Every selection change ends here, so the stored fields always match what the header shows
     * and what the dialog and AlmanacActivity receive. The today button is hidden only when year,
     * month and day all equal cDate.
     */
    private fun dealData(year: Int, month: Int, day: Int) {
        mYear = year
        mMonth = month
        mDay = day
        if (cDate[0] == mYear) {
            if (cDate[1] == mMonth) {
                if (cDate[2] == mDay) {
                    requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
        }
        // If the title view is absent the method returns early, so getLunarDate is skipped as
        // well.
        if (requireView().findViewById<TextView>(R.id.tv_title)==null) return
        requireView().findViewById<TextView>(R.id.tv_title).text = "${year}年${month}月"
        getLunarDate()
    }

    @SuppressLint("SetTextI18n")
    private fun getLunarDate() {
        val lunarDate = LunarUtil.solarToLunar(mYear, mMonth, mDay)
        if (requireView().findViewById<TextView>(R.id.tv_lunarDay)==null) return
        // Elements 0 and 1 of the converted lunar date are joined into a single label.
        requireView().findViewById<TextView>(R.id.tv_lunarDay).text = lunarDate[0] + lunarDate[1]
        requireView().findViewById<TextView>(R.id.tv_week).text = "第${CalendarUtils.getNumberWeek(mYear, mMonth, mDay)}周 ${DateUtils.getWeek(mYear, mMonth, mDay)} 宜忌"
        // Month and day are inserted without zero padding, then parsed with the pattern
        // "yyyy-MM-dd" to build the lunar library's date for the sexagenary year and day names and
        // the zodiac animal.
        val lunar = Lunar.fromDate(DateUtil.strToDate("$mYear-$mMonth-$mDay", "yyyy-MM-dd"))
        requireView().findViewById<TextView>(R.id.tv_attributes).text = "${lunar.yearInGanZhi}年 ${lunar.dayInGanZhi}日[属${lunar.yearShengXiao}]"
    }


    override fun initData() {
        LogUtils.e("calendar initData")
        // Writes isFirst = true to shared preferences every time this runs.
        SPUtils.getInstance().put("isFirst", true)
    }

    override fun setLayoutResId() = R.layout.fragment_calendar

    /**
     * Runs whenever the dialog is dismissed, so later swipes select days through setDateDefault
     * again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        isClickOrDialog = false
    }
}
