/*
 * Lists the days in a chosen date range whose lunar almanac entries include a given item, using
 * the day's "yi" list when type is 1 and its "ji" list otherwise. initView reads the intent
 * extras, sets the range to today through 90 days later, then calls initTime to refresh the range
 * labels and search to rebuild the matching-day list. The two date dialogs and the weekend switch
 * each change startDate, endDate or isShowWeekend and then repeat that initTime-then-search pair.
 * search hands the result to YJAdapter under a header that shows the count.
 */
package com.jy.satellite.weather.ui.calendar

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.jy.satellite.weather.R
import com.jy.satellite.weather.adapter.YJAdapter
import com.jy.satellite.weather.dialog.CalendarSelectDialog
import com.jy.satellite.weather.ui.base.BaseActivity
import com.jy.satellite.weather.util.DateUtil
import com.jy.satellite.weather.util.DateUtils
import com.jy.satellite.weather.util.RxUtils
import com.jy.satellite.weather.util.StatusBarUtil
import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar

import kotlinx.android.synthetic.main.activity_yj_detail.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 *   description :1为宜，其他为忌
 */
class YJDetailActivity : BaseActivity(){

    /**
     * Bounds of the range that search scans, start and end days included; startDate is set in
     * initView and can change only in the start dialog.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Rebuilt as a new list on every search call and passed to the adapter, so it always holds the
     * result of the latest scan only.
     */
    var dayList: MutableList<Date>?=null

    /**
     * These defaults are overwritten by the first initTime call; afterwards the six fields copy
     * the calendar parts of startDate and endDate and seed the two dialogs.
     */
    private var startYear = 2021
    private var startMonth =5
    private var startDay = 20
    private var endYear = 2021
    private var endMonth =8
    private var endDay = 20

    /**
     * Chooses which almanac list search matches content against: 1 uses dayYi, any other value
     * uses dayJi.
     */
    var type = 1
    var content :String? = null

    var isShowWeekend = false
    private var startDateDialog: CalendarSelectDialog? = null
    private var endDateDialog: CalendarSelectDialog? = null
    var adapter: YJAdapter? = null

    override fun setLayoutId(): Int =  R.layout.activity_yj_detail

    override fun initView(savedInstanceState: Bundle?) {

        // A missing "type" extra falls back to 1.
        type = intent.getIntExtra("type", 1)
        content = intent.getStringExtra("content")

        StatusBarUtil.setPaddingSmart(this,rl_top)
        iv_back.setOnClickListener {
            finish()
        }

        tv_yj_title.text = (if(type == 1) "宜" else "忌")+content

        adapter = YJAdapter()
        rl_day.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rl_day.isNestedScrollingEnabled = false
        rl_day.adapter = adapter

        // The initial range runs from today to 90 days later, so the first scan tests 91 days.
        startDate = Date()
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        calendar.add(Calendar.DATE, 90)//最大时间是90天之后
        endDate = calendar.time

        initTime()
        search()


        RxUtils.doubleClick(ll_start_time,object : RxUtils.OnEvent {
            override fun onEventClick() {
                showDialogStart()
            }
        })

        RxUtils.doubleClick(ll_end_time,object :RxUtils.OnEvent {
            override fun onEventClick() {
                showDialogEnd()
            }
        })

        // Both switch branches set the flag and text style, then rebuild the labels and the list
        // at once.
        s_v.isChecked = false
        s_v.setSwitchTextAppearance(this,R.style.sd_false)
        s_v.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                s_v.setSwitchTextAppearance(this,R.style.sd_true)
                isShowWeekend = true
                initTime()
                search()
            }else{
                s_v.setSwitchTextAppearance(this,R.style.sd_false)
                isShowWeekend = false
                initTime()
                search()
            }
        }

    }

    private fun initTime(){
        val startSolar = Solar(startDate)
        startYear = startSolar.year
        startMonth = startSolar.month
        startDay = startSolar.day

        val lunar = Lunar(startDate)

        tv_start_time.text = startYear.toString()+"."+startMonth+"."+startDay+
                " 周"+startSolar.weekInChinese+" "+lunar.monthInChinese+"月"+lunar.dayInChinese


        val endSolar = Solar(endDate)
        endYear = endSolar.year
        endMonth = endSolar.month
        endDay = endSolar.day

        val endLunar = Lunar(endDate)

        tv_end_time.text = endYear.toString()+"."+endMonth+"."+endDay+
                " 周"+endSolar.weekInChinese+" "+endLunar.monthInChinese+"月"+endLunar.dayInChinese

    }

    /**
     * Walks one day at a time from startDate to endDate, keeping each day whose chosen almanac
     * list holds content.
     */
    private fun search(){
        val c = Calendar.getInstance()
        c.time = startDate
        dayList = mutableListOf()
        c.add(Calendar.DATE, -1)
        // c starts one day before startDate because it is advanced before each day is checked, so
        // startDate itself is the first day tested and endDate the last.
        while (DateUtils.getDayInt(endDate)> DateUtils.getDayInt(c.time)){
            c.add(Calendar.DATE, 1)
            val day = c.time
            val lunar = Lunar.fromDate(day)
            if (type == 1){
                // 只看周末时跳过工作日
                if (isShowWeekend){
                    // With the weekend filter on, only days whose lunar week value is 0 or 6 are
                    // tested.
                    if (lunar.week != 0 && lunar.week != 6)continue
                }
                // break stops at the first match, so a day is added at most once even if content
                // appears twice in its list.
                for (dayYi in lunar.dayYi){
                    if (dayYi == content){
                        dayList!!.add(day)
                        break
                    }
                }
            }else{
                if (isShowWeekend){
                    if (lunar.week != 0 && lunar.week != 6)continue
                }
                for (dayJi in lunar.dayJi){
                    if (dayJi == content){
                        dayList!!.add(day)
                        break
                    }
                }
            }
        }

        // A new header view is inflated on each search and shows the fresh count of dayList.
        val view = LayoutInflater.from(this).inflate(R.layout.item_tv_jy_amount, null, false)
        SpanUtils.with(view.findViewById(R.id.tv_days_amount))
            .append("近期"+(if(type == 1) "宜" else "忌")+content+"的日子共有 ")
            .append(dayList!!.size.toString())
            .setForegroundColor(Color.parseColor("#BE4943"))
            .setFontSize(17, true)
            .append(" 天").create()

        // Old headers are removed first, so repeated searches keep a single header instead of
        // stacking them.
        adapter!!.removeAllHeaderView()
        adapter!!.addHeaderView(view)
        adapter!!.setNewInstance(dayList)

    }

    private fun showDialogStart() {

        // The dialog opens on the start day that the last initTime call stored.
        startDateDialog = CalendarSelectDialog(this, startYear, startMonth, startDay)

        startDateDialog?.setOnSelectButtonListener(object : CalendarSelectDialog.OnSelectButtonListener {
            override fun toDay() {

                startDate = Date()
                // When the new start leaves endDate more than 90 days after it, or before it,
                // endDate is reset to start plus 90; for example, moving the start to 10 days
                // after the current end sets the end to 100 days after that old end.
                if ( DateUtils.getDayInt(endDate)-
                    DateUtils.getDayInt(startDate)>90 ||
                    (DateUtils.getDayInt(endDate) < DateUtils.getDayInt(startDate))){
                    val c = Calendar.getInstance()
                    c.time = startDate
                    c.add(Calendar.DATE, 90)//最大时间是90天之后
                    endDate = c.time
                }
                initTime()
                search()
            }

            override fun toDate(year: Int, month: Int, day: Int) {

                // The string is built without zero padding from the dialog's numbers and parsed
                // with the same pattern as the other dialog callbacks.
                startDate = DateUtil.strToDate("$year-$month-$day","yyyy-MM-dd")
                if ( DateUtils.getDayInt(endDate)-
                    DateUtils.getDayInt(startDate)>90 ||
                    (DateUtils.getDayInt(endDate) <  DateUtils.getDayInt(startDate))){
                    val c = Calendar.getInstance()
                    c.time = startDate
                    c.add(Calendar.DATE, 90)//最大时间是90天之后
                    endDate = c.time
                }
                initTime()
                search()

            }

        })
        startDateDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface?) {

            }
        })

        startDateDialog?.show()



    }

    private fun showDialogEnd() {
        // Unlike the start dialog, this one never moves startDate; a bad end choice is rejected
        // with a toast.
        endDateDialog = CalendarSelectDialog(this, endYear, endMonth, endDay )

        endDateDialog?.setOnSelectButtonListener(object : CalendarSelectDialog.OnSelectButtonListener {
            override fun toDay() {

                // Formatting today and parsing it back drops the time of day, so the interval
                // check and endDate use the start of today.
                val today = DateUtil.toLocaleString(Date(), "yyyy-MM-dd")
                val todayDate = SimpleDateFormat("yyyy-MM-dd").parse(today)
                // Both checks return before endDate is assigned, so a rejected choice leaves the
                // range and the list unchanged.
                if (DateUtil.getIntervalDaysByDate(startDate, todayDate)> 90) {
                    ToastUtils.showLong("抱歉，只能查询90天之内的信息，请重新选择")
                    return
                }
                if (DateUtil.getIntervalDaysByDate(startDate, todayDate)< 0) {
                    ToastUtils.showLong("结束时间不能在开始时间之前，请重新选择")
                    return
                }
                endDate = todayDate

                initTime()
                search()

            }

            override fun toDate(year: Int, month: Int, day: Int) {
                // The picked date is checked against startDate with the same 90-day and
                // not-before-start rules, and is assigned only if it passes both.
                if (DateUtil.getIntervalDaysByDate(startDate, DateUtil.strToDate("$year-$month-$day", "yyyy-MM-dd")) > 90) {
                    ToastUtils.showLong("抱歉，只能查询90天之内的信息，请重新选择")
                    return
                }
                if (DateUtil.getIntervalDaysByDate(startDate, DateUtil.strToDate("$year-$month-$day", "yyyy-MM-dd")) < 0) {
                    ToastUtils.showLong("结束时间不能在开始时间之前，请重新选择")
                    return
                }

                endDate = DateUtil.strToDate("$year-$month-$day", "yyyy-MM-dd")

                initTime()
                search()

            }

        })
        endDateDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface?) {

            }
        })

        endDateDialog?.show()

    }

    override fun initData() {

    }

}
