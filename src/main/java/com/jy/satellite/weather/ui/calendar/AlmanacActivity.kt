/*
 * Shows a Chinese almanac page for one solar date and lets the user step a day back or forward, or
 * pick a date in a dialog. Every date change goes through dealData, which stores the year, month
 * and day in fields, sets the title and lunar-date text, and then calls getLunarData. getLunarData
 * reads almanac values from the lunar-java Lunar class, fills the text views and the flow layouts,
 * rebuilds the twelve per-period entries in mData, and then getHourYJ binds them to a horizontal
 * list. Tapping that list or its container passes the same mData to HourYJDetailActivity.
 */
package com.jy.satellite.weather.ui.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jy.satellite.weather.R
import com.jy.satellite.weather.adapter.HourAdapter
import com.jy.satellite.weather.bean.TimeParameterBean
import com.jy.satellite.weather.calendarcore.utils.CalendarUtil
import com.jy.satellite.weather.calendarcore.utils.LunarUtil
import com.jy.satellite.weather.dialog.CalendarSelectDialog
import com.jy.satellite.weather.ui.base.BaseActivity
import com.jy.satellite.weather.util.CalendarUtils
import com.jy.satellite.weather.util.DateUtil
import com.jy.satellite.weather.util.FormatTest
import com.jy.satellite.weather.util.RxUtils
import com.jy.satellite.weather.util.StatusBarUtil
import com.jy.satellite.weather.view.FlowLayout
import com.nlf.calendar.Lunar
import com.umeng.analytics.MobclickAgent

import java.util.Calendar
import java.util.Date

import org.jetbrains.anko.startActivity

class AlmanacActivity: BaseActivity() {

    /**
     * Array read as year, month and day at indices 0, 1 and 2, with the month counted from 1. It
     * starts as today, and the intent's "time" extra or the dialog's today button can replace it.
     */
    private var cDate = CalendarUtil.getCurrentDate() //获取当前日期

    /**
     * The next three fields hold the date on screen. dealData sets them before it renders
     * anything, and toLastOrNextDay, showDialog and the hour strings all read them back.
     */
    private var mMonth = 0 //当前月
    private var mDay = 0 //当前日期
    private var mYear = 0 //当前年
    /**
     * Rebuilt from scratch by getLunarData on every date change, so it always holds the twelve
     * periods of the date on screen.
     */
    private var mData: java.util.ArrayList<TimeParameterBean>? = null; //时间段数据


    override fun setLayoutId(): Int {
        return R.layout.fragment_almanac
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Pads the top bar so it sits below the status bar.
        StatusBarUtil.setPaddingSmart(
            this,
            findViewById<RelativeLayout>(R.id.rl_top)
        )
        // The launching intent must carry extras, because the !! throws on a null bundle. The
        // "time" int array is optional; without it the page opens on today.
        var selectedDate = intent.extras!!.getIntArray("time")
        if (selectedDate != null) {
            cDate = selectedDate
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            finish()
        }

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_title), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showDialog()
            }

        })

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_left), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toLastOrNextDay(-1)
            }
        })

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_right), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toLastOrNextDay(1)
            }
        })

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_jr_search), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AlmanacActivity,"jrcx")
                startActivity<YJSearchActivity>()
            }
        })

        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_hour_yj), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AlmanacActivity,"scyj")
                HourYJDetailActivity.actionStart(this@AlmanacActivity,mData)
            }
        })

        // Renders the first date. initData is empty, so all first-time setup happens here.
        dealData(cDate[0], cDate[1], cDate[2])
    }

    override fun initData() {

    }


    /**
     * Builds a Calendar from the shown fields and shifts it by dayOffset days, so month and year
     * boundaries roll over. For example, 2024-2-29 with +1 gives 2024-3-1. Calendar.MONTH counts
     * from 0, so 1 is added back before dealData.
     */
    private fun toLastOrNextDay(dayOffset: Int) {
        val cal = Calendar.getInstance()
        cal.time = DateUtil.strToDate("$mYear-$mMonth-$mDay", "yyyy-MM-dd")
        cal.add(Calendar.DAY_OF_MONTH, dayOffset)
        dealData(
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH) + 1,
            cal.get(Calendar.DATE)
        )
    }

    /**
     * Holds only the dialog most recently created; each showDialog call replaces it.
     */
    private var calendarSelectDialog: CalendarSelectDialog? = null //自定义日期选择器
    /**
     * 显示dialog
     */
    private fun showDialog() {
        // Each call builds a new dialog that starts on the date currently shown.
        calendarSelectDialog =
            CalendarSelectDialog(
                this,
                mYear,
                mMonth,
                mDay
            )
        if (calendarSelectDialog != null) {
            calendarSelectDialog!!.setOnSelectButtonListener(object :
                CalendarSelectDialog.OnSelectButtonListener {
                // The today button also resets cDate. A picked date through toDate changes only
                // the display fields.
                override fun toDay() {
                    cDate = CalendarUtil.getCurrentDate()
                    dealData(
                        cDate[0],
                        cDate[1],
                        cDate[2]
                    )
                }

                override fun toDate(year: Int, month: Int, day: Int) {
                    dealData(
                        year,
                        month,
                        day
                    )
                }
            })
        }
        if (calendarSelectDialog != null) {
            calendarSelectDialog!!.show()
        }
    }


    /**
     * 日期处理
     */
    private fun dealData(year: Int, month: Int, day: Int) {
        //公历年月日
        mYear = year
        mMonth = month
        mDay = day
        // The date fields are always updated, but if either text view is missing, nothing is
        // rendered and mData is not rebuilt.
        if (findViewById<TextView>(R.id.tv_title) != null && findViewById<TextView>(R.id.tv_lunarDay) != null) {
            findViewById<TextView>(R.id.tv_title).text = "${mYear}年${mMonth}月${mDay}日"
            val lunarDate =
                LunarUtil.solarToLunar(
                    mYear,
                    mMonth,
                    mDay
                )
            // Shows the first two entries of the array from solarToLunar, joined with no
            // separator.
            findViewById<TextView>(R.id.tv_lunarDay).text = lunarDate[0] + lunarDate[1]
            //处理黄历数据
            val date: Date = DateUtil.strToDate("$mYear-$mMonth-$mDay", "yyyy-MM-dd")
            getLunarData(date)
        }
    }

    //获取黄历信息
    private fun getLunarData(date: Date) {
        // Built from the date at midnight, so the day-level values below belong to the whole day.
        val lunar = Lunar.fromDate(date)
        findViewById<TextView>(R.id.tv_ganzhi_sx_week).text =
            lunar.yearInGanZhi + "年 " + lunar.monthInGanZhi + "月 " + lunar.dayInGanZhi + "日【属" + lunar.yearShengXiao + "】周" + lunar.weekInChinese + " 第" + CalendarUtils.getNumberWeek(
                mYear,
                mMonth,
                mDay
            ) + "周"
        // The Huangdi-era year is the lunar year plus 2697. For example, lunar year 2024 becomes
        // 4721 before FormatTest formats it.
        findViewById<TextView>(R.id.tv_hd_year).text ="黄帝纪元"+ FormatTest.foematInteger(lunar.year + 2697)+"年"
        //宜文本
        if (findViewById<FlowLayout>(R.id.fl_yi_text) != null) findViewById<FlowLayout>(
            R.id.fl_yi_text
        ).removeAllViews()
        if (findViewById<FlowLayout>(R.id.fl_ji_text) != null) findViewById<FlowLayout>(
            R.id.fl_ji_text
        ).removeAllViews()
        // Both flow layouts were cleared above, so moving to a new date replaces the chips instead
        // of appending to the old ones. Each entry is inflated from flow_txt without a parent and
        // then added to its layout.
        for (s in lunar.dayYi) {
            val view: View = LayoutInflater.from(this).inflate(R.layout.flow_txt, null, false)
            val textView = view.findViewById<TextView>(R.id.tv_value)
            textView.text = s
            findViewById<FlowLayout>(R.id.fl_yi_text).addView(view)
        }
        for (s in lunar.dayJi) {
            val view: View = LayoutInflater.from(this).inflate(R.layout.flow_txt, null, false)
            val textView = view.findViewById<TextView>(R.id.tv_value)
            textView.text = s
            findViewById<FlowLayout>(R.id.fl_ji_text).addView(view)
        }

        // The next lines write day-level values from Lunar straight into text views. Only the
        // clash line and the duty-day line add fixed characters around the values.
        findViewById<TextView>(R.id.tv_wuxing).text = lunar.dayNaYin
        findViewById<TextView>(R.id.tv_chongsha).text =
            "冲" + lunar.dayChongShengXiao + " 煞" + lunar.daySha
        findViewById<TextView>(R.id.tv_zhishen).text = lunar.dayTianShen
        findViewById<TextView>(R.id.tv_xingxiu).text =
            lunar.xiu + lunar.zheng + lunar.animal
        findViewById<TextView>(R.id.tv_pengzu).text = lunar.pengZuGan + lunar.pengZuZhi
        if (findViewById<FlowLayout>(R.id.fl_jishenyiqu) != null) findViewById<FlowLayout>(
            R.id.fl_jishenyiqu
        ).removeAllViews()
        // The same clear-then-inflate pattern as the yi and ji lists, here for the auspicious
        // spirits and then the inauspicious ones.
        for (s in lunar.dayJiShen) {
            val view: View = LayoutInflater.from(this).inflate(R.layout.flow_txt, null, false)
            val textView = view.findViewById<TextView>(R.id.tv_value)
            textView.text = s
            findViewById<FlowLayout>(R.id.fl_jishenyiqu).addView(view)
        }
        if (findViewById<FlowLayout>(R.id.fl_xiongshenyiji) != null) findViewById<FlowLayout>(
            R.id.fl_xiongshenyiji
        ).removeAllViews()
        for (s in lunar.dayXiongSha) {
            val view: View = LayoutInflater.from(this).inflate(R.layout.flow_txt, null, false)
            val textView = view.findViewById<TextView>(R.id.tv_value)
            textView.text = s
            findViewById<FlowLayout>(R.id.fl_xiongshenyiji).addView(view)
        }
        findViewById<TextView>(R.id.tv_jinritaishen).text = lunar.dayPositionTai
        findViewById<TextView>(R.id.tv_jianchu).text = lunar.zhiXing + "日"

        //时辰遍历
        mData = arrayListOf()
        // Twelve Lunar objects are taken at even hours, 00:00 through 22:00, so that each one
        // falls inside a different two-hour period of the same day.
        val lunarDay0 = Lunar.fromDate(
            DateUtil.strToDate(
                "$mYear-$mMonth-$mDay 00:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val lunarDay2 = Lunar.fromDate(
            DateUtil.strToDate(
                "$mYear-$mMonth-$mDay 02:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val lunarDay4 = Lunar.fromDate(
            DateUtil.strToDate(
                "$mYear-$mMonth-$mDay 04:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val lunarDay6 = Lunar.fromDate(
            DateUtil.strToDate(
                "$mYear-$mMonth-$mDay 06:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val lunarDay8 = Lunar.fromDate(
            DateUtil.strToDate(
                "$mYear-$mMonth-$mDay 08:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val lunarDay10 = Lunar.fromDate(
            DateUtil.strToDate(
                "$mYear-$mMonth-$mDay 10:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val lunarDay12 = Lunar.fromDate(
            DateUtil.strToDate(
                "$mYear-$mMonth-$mDay 12:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val lunarDay14 = Lunar.fromDate(
            DateUtil.strToDate(
                "$mYear-$mMonth-$mDay 14:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val lunarDay16 = Lunar.fromDate(
            DateUtil.strToDate(
                "$mYear-$mMonth-$mDay 16:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val lunarDay18 = Lunar.fromDate(
            DateUtil.strToDate(
                "$mYear-$mMonth-$mDay 18:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val lunarDay20 = Lunar.fromDate(
            DateUtil.strToDate(
                "$mYear-$mMonth-$mDay 20:00",
                "yyyy-MM-dd HH:mm"
            )
        )
        val lunarDay22 = Lunar.fromDate(
            DateUtil.strToDate(
                "$mYear-$mMonth-$mDay 22:00",
                "yyyy-MM-dd HH:mm"
            )
        )

        // Each label names the two-hour period that contains its sample hour. For example, 02:00
        // lies in 01:00-02:59, and 00:00 gets 23:00-00:59. The calls run in time order, so mData
        // is ordered from the first period to the last.
        getTimeHL("23:00-00:59", lunarDay0)
        getTimeHL("01:00-02:59", lunarDay2)
        getTimeHL("03:00-04:59", lunarDay4)
        getTimeHL("05:00-06:59", lunarDay6)
        getTimeHL("07:00-08:59", lunarDay8)
        getTimeHL("09:00-10:59", lunarDay10)
        getTimeHL("11:00-12:59", lunarDay12)
        getTimeHL("13:00-14:59", lunarDay14)
        getTimeHL("15:00-16:59", lunarDay16)
        getTimeHL("17:00-18:59", lunarDay18)
        getTimeHL("19:00-20:59", lunarDay20)
        getTimeHL("21:00-22:59", lunarDay22)

        getHourYJ()
    }

    /**
     * 时辰-
     * @param time String
     * @param lunar Lunar
     */
    private fun getTimeHL(time: String, lunar: Lunar) {
        // The bean is built from positional arguments, so their order must match the
        // TimeParameterBean constructor. The clash text is built as "冲", the clashing zodiac, then
        // the stem and branch in parentheses, then "煞" and the direction.
        mData?.add(
            TimeParameterBean(lunar.timeGan, lunar.timeZhi,lunar.timeTianShenLuck,time, "冲" + lunar.timeChongShengXiao + " (" + lunar.timeChongGan + lunar.timeChong + ") 煞" + lunar.timeSha, "财神—" + lunar.timePositionCaiDesc, "喜神—" + lunar.timePositionXiDesc, "福神—" + lunar.timePositionFuDesc, "阳贵—" + lunar.timePositionYangGuiDesc, lunar.timeYi, lunar.timeJi)
        )
    }

    /**
     * Does nothing if the RecyclerView is missing. Otherwise every call creates a new adapter and
     * layout manager and hands the current mData to the adapter.
     */
    private fun getHourYJ(){
        if (findViewById<RecyclerView>(R.id.rcv_time_yj)==null) return
        val adapter = HourAdapter()
        findViewById<RecyclerView>(R.id.rcv_time_yj).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rcv_time_yj).adapter = adapter
        adapter.setNewInstance(mData)
        // An ACTION_UP that ends a tap, not a horizontal scroll, forwards a click to ll_hour_yj
        // and opens the hour detail. Returning false leaves scrolling to the RecyclerView.
        findViewById<RecyclerView>(R.id.rcv_time_yj).setOnTouchListener { list, event ->
            if (event != null && event.action == MotionEvent.ACTION_UP && (list as RecyclerView).scrollState != RecyclerView.SCROLL_STATE_DRAGGING){
                // Goes through the click handler registered on ll_hour_yj in initView, so taps on
                // the list and on its container follow the same path.
                findViewById<LinearLayout>(R.id.ll_hour_yj).performClick()
            }
            false
        }
    }
}
