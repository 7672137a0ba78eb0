/*
 * Binds one hourly forecast entry to a row: weather text, temperature as an integer with a degree
 * sign, and wind direction and level with their suffixes. The icon and time label then depend on
 * item.type, 1 for HeFeng and 2 for Moji. The current hour is read with DateUtil.dateToStr(Date(),
 * "HH") and compared with item.time. A matching row reads "现在" on a shaded background, and the
 * others read "<hour>时" on white. Background and alpha are set in each branch because row views
 * are recycled.
 */
package com.jy.satellite.weather.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.Weather24HBean
import com.jy.satellite.weather.util.DateUtil
import com.jy.satellite.weather.util.WeatherTools

import java.util.Date

class Weather24HourAdapter : BaseQuickAdapter<Weather24HBean, BaseViewHolder>(R.layout.item_24h) {

    override fun convert(holder: BaseViewHolder, item: Weather24HBean) {
        holder.setText(R.id.tv_item_24h_weather_des, item.weather)
        holder.setText(R.id.tv_item_24h_tem, "${item.tem.toInt()}°")
        holder.setText(R.id.tv_item_24h_wind_direction, "${item.windDirection}风")
        holder.setText(R.id.tv_item_24h_wind_level, "${item.windLevel}级")
        // 1: HeFeng data, 2: Moji data
        when (item.type) {
            1 -> {
                holder.setImageResource(
                    R.id.iv_weather_icon, WeatherTools.getHFWeatherIcon(item.weatherIcon)
                )
                // This is a text comparison, so only position 0 is checked, and it matches only
                // when item.time has the same zero-padded form as "HH", e.g. "09" and not "9".
                if (holder.adapterPosition == 0 && (DateUtil.dateToStr(
                        Date(), "HH"
                    ) == item.time)
                ) {
                    holder.setText(R.id.tv_item_24h_time, "现在")
                    holder.setBackgroundColor(R.id.ll_item_24h, Color.parseColor("#f4f4f4"))
                } else {
                    holder.setText(R.id.tv_item_24h_time, "${item.time}时")
                    holder.setBackgroundColor(R.id.ll_item_24h, Color.parseColor("#ffffff"))
                }
            }

            2 -> {
                holder.setImageResource(
                    R.id.iv_weather_icon,
                    WeatherTools.getMojiWeatherIcon(item.weatherIcon)
                )
                // Position 0 one hour behind now is yesterday's slot and is dimmed, e.g. at hour
                // 14 an entry "13", and at hour 0 an entry "23".
                if (holder.adapterPosition == 0 && DateUtil.dateToStr(
                        Date(), "HH"
                    ).toInt() == (item.time!!.toInt() + 1) % 24
                ) {
                    // The first entry is the previous hour: show it dimmed, not as "now"
                    holder.setText(R.id.tv_item_24h_time, "${item.time}时")
                    holder.setBackgroundColor(R.id.ll_item_24h, Color.parseColor("#ffffff"))
                    holder.itemView.alpha = 0.5f
                } else if ((holder.adapterPosition == 1 || holder.adapterPosition == 0) && (DateUtil.dateToStr(
                        Date(), "HH"
                    ).toInt() == item.time!!.toInt())
                ) {
                    holder.itemView.alpha = 1.0f
                    holder.setText(R.id.tv_item_24h_time, "现在")
                    holder.setBackgroundColor(R.id.ll_item_24h, Color.parseColor("#f4f4f4"))
                } else {
                    // Alpha is reset here so that a row recycled from a dimmed position 0 does not
                    // stay faded.
                    holder.itemView.alpha = 1f
                    holder.setText(R.id.tv_item_24h_time, "${item.time}时")
                    holder.setBackgroundColor(R.id.ll_item_24h, Color.parseColor("#ffffff"))
                }
            }

            else -> {}
        }

    }
}
