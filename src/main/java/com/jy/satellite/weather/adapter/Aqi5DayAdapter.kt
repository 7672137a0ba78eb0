/*
 * Renders one card per daily AQI forecast and expects yesterday at position 0 and today at
 * position 1. Today's card is fully opaque with the highlight background. All other cards are
 * drawn at half opacity.
 */
package com.jy.satellite.weather.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.weather.MojiAqiForecastBean
import com.jy.satellite.weather.util.DateUtil
import com.jy.satellite.weather.util.DateUtils
import com.jy.satellite.weather.util.WeatherTools

/**
 * Aqi 5日适配器
 */
class Aqi5DayAdapter : BaseQuickAdapter<MojiAqiForecastBean, BaseViewHolder>(R.layout.item_day_aqi_detail) {
    override fun convert(holder: BaseViewHolder, item: MojiAqiForecastBean) {
        holder.itemView.alpha = if (holder.adapterPosition == 1) 1.0f else 0.5f
        when (holder.adapterPosition) {
            0 -> {//昨天
                // Every branch sets the background, so recycled holders never keep today's
                // highlight.
                holder.setBackgroundResource(R.id.ll_aqi_hour_bg, 0)
                holder.setText(R.id.tvWeek, "昨天")
            }
            1 -> {//今天
                holder.setBackgroundResource(R.id.ll_aqi_hour_bg, R.mipmap.aqi_item_bg)
                holder.setText(R.id.tvWeek, "今天")
            }
            else -> {
                holder.setBackgroundResource(R.id.ll_aqi_hour_bg, 0)
                // From position 2 on, the label is the weekday that DateUtils derives from the
                // yyyy-MM-dd string.
                holder.setText(R.id.tvWeek, DateUtils.getWeekDay(item.date))
            }
        }
        // The same date string is reformatted through DateUtil. For example, a date ending in
        // -03-07 shows "03/07".
        holder.setText(
            R.id.tvDate, DateUtil.toLocaleString(
                DateUtil.strToDate(item.date, "yyyy-MM-dd"), "MM/dd"
            )
        )
        holder.setText(R.id.tvIndexNum, item.value.toString())
        // value selects the badge background, level text and text color through WeatherTools.
        holder.setBackgroundResource(R.id.tv_tips, WeatherTools.getAqiIndexBg(item.value))
        holder.setText(R.id.tv_tips, WeatherTools.getAirQualityText(item.value, 1))
        holder.setTextColor(R.id.tv_tips, WeatherTools.getAqiIndexColor(item.value))
    }
}
