/*
 * Binds a Date to a day card that combines the Gregorian date with Chinese lunar calendar details
 * from the com.nlf.calendar Solar and Lunar classes. These details are the lunar month and day,
 * the ganzhi year, month and day with the zodiac animal, the day deity and zhixing, and the lunar
 * mansion. Days whose week value is 0 or 6 get a highlight colour, and other days get the normal
 * colours. A relative label comes from the day gap between today and the item, worked out by
 * DateUtil.getIntervalDaysByDate.
 */
package com.jy.satellite.weather.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.util.DateUtil
import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar

import java.text.SimpleDateFormat
import java.util.Date

class YJAdapter : BaseQuickAdapter<Date, BaseViewHolder>(R.layout.item_yj_day) {
    override fun convert(holder: BaseViewHolder, item: Date) {
        val solar = Solar.fromDate(item)
        holder.setText(R.id.tv_item_year_month, solar.year.toString() + "." + solar.month)
        holder.setText(R.id.tv_item_day, solar.day.toString())
        holder.setText(R.id.tv_item_weekday, "周" + solar.weekInChinese)
        val lunar = Lunar.fromDate(item)
        holder.setText(R.id.tv_item_month_day, "${lunar.monthInChinese}月${lunar.dayInChinese}")
        holder.setText(
            R.id.tv_item_text1,
            "${lunar.yearInGanZhi}年 ${lunar.monthInGanZhi}月 ${lunar.dayInGanZhi}日【属${lunar.yearShengXiao}】"
        )
        holder.setText(R.id.tv_item_text2, "值神: ${lunar.dayTianShen}  十二神: ${lunar.zhiXing}日")
        holder.setText(
            R.id.tv_item_xingxiu,
            "星宿: ${lunar.xiu}${lunar.zheng}${lunar.animal}宿星"
        )
        // Both branches set all three colours because views are recycled. Otherwise a weekend
        // colour would carry over onto a weekday row.
        if (solar.week == 0 || solar.week == 6) {
            holder.setTextColor(R.id.tv_item_year_month, Color.parseColor("#BE4943"))
            holder.setTextColor(R.id.tv_item_day, Color.parseColor("#BE4943"))
            holder.setTextColor(R.id.tv_item_weekday, Color.parseColor("#BE4943"))
        } else {
            holder.setTextColor(R.id.tv_item_year_month, Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_item_day, Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_item_weekday, Color.parseColor("#989898"))
        }

        // Today is formatted as yyyy-MM-dd and parsed back so that the time of day is dropped.
        // nowDate is then midnight of today, and the gap counts calendar days rather than hours
        // since now.
        val today =
            DateUtil.toLocaleString(Date(), "yyyy-MM-dd")
        val nowDate = SimpleDateFormat("yyyy-MM-dd").parse(today)
        val intervalDays = DateUtil.getIntervalDaysByDate(nowDate, item)
        // Past dates get an empty label, and 0, 1 and 2 get today, tomorrow and the day after.
        // Larger gaps show the count, e.g. a gap of 5 gives "5天后".
        if (intervalDays < 0) {
            holder.setText(R.id.tv_item_days, "")
        } else if (intervalDays == 0) {
            holder.setText(R.id.tv_item_days, "今天")
        } else if (intervalDays == 1) {
            holder.setText(R.id.tv_item_days, "明天")
        } else if (intervalDays == 2) {
            holder.setText(R.id.tv_item_days, "后天")
        } else if (intervalDays > 2) {
            holder.setText(R.id.tv_item_days, "${intervalDays}天后")
        }

    }
}
