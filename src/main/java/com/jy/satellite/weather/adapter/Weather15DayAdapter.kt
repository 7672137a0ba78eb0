/*
 * Binds one day of a multi-day forecast to a list row: the MM/dd date, weather text, a low~high
 * temperature range and an optional air-quality badge are always set. The weekday label and
 * weather icon then depend on item.type. Type 1 uses HeFeng icons and calls position 0 today. Type
 * 2 uses Moji icons, treats position 0 as yesterday (shown dimmed) and position 1 as today. Any
 * other type leaves the weekday and icon as they were.
 */
package com.jy.satellite.weather.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.Weather15DayBean
import com.jy.satellite.weather.util.DateUtil
import com.jy.satellite.weather.util.WeatherTools

class Weather15DayAdapter :
    BaseQuickAdapter<Weather15DayBean, BaseViewHolder>(R.layout.item_weather15day_list) {

    override fun convert(holder: BaseViewHolder, item: Weather15DayBean) {
        holder.setText(R.id.tv_item_time, DateUtil.getWeatherDate(item.time, "MM/dd"))
        holder.setText(R.id.tv_item_weather, item.weatherText1)
        // Min and max make the label read low~high whichever of day or night is colder, e.g. night
        // 18 and day 25 give "18~25°", while day 10 and night 12 give "10~12°".
        holder.setText(
            R.id.tv_item_tem,
            "${Math.min(
                item.tempNight,
                item.tempDay
            )}~${Math.max(item.tempNight, item.tempDay)}°"
        )
        // With no air level the whole air row is hidden. Otherwise the row is shown again, which
        // matters for recycled rows, and the text is coloured by WeatherTools.getAqiIndexColor.
        // The !! relies on this null check.
        if (null == item.airLevel) {
            holder.getView<LinearLayout>(R.id.ll_air).visibility = View.GONE
        } else {
            holder.getView<LinearLayout>(R.id.ll_air).visibility = View.VISIBLE
            holder.setText(R.id.tv_air, item.airLevel)
            holder.getView<TextView>(R.id.tv_air)
                .setTextColor(WeatherTools.getAqiIndexColor(item.airLevel!!))
        }
        // 1: HeFeng data, 2: Moji data
        when (item.type) {
            1 -> {
                var weekDay: String? = null
                if (holder.adapterPosition == 0) {
                    weekDay = String.format("%s", "今天")
                } else {
                    // The weekday label is null when item.weekDay is null.
                    weekDay = item.weekDay?.let { String.format("%s", it) }
                }
                holder.setText(R.id.tv_item_weekday, weekDay)
                holder.setImageResource(
                    R.id.iv_item_weather,
                    WeatherTools.getHFWeatherIcon(item.iconDay)
                )
            }

            2 -> {
                // In type 2 the list starts one day before today. Alpha is set in every branch
                // because views are reused, so a dimmed row recycled to a later position would
                // otherwise stay half transparent.
                if (holder.adapterPosition == 0) {
                    holder.itemView.alpha = 0.5f
                    holder.setText(R.id.tv_item_weekday, "昨天")
                } else if (holder.adapterPosition == 1) {
                    holder.itemView.alpha = 1f
                    holder.setText(R.id.tv_item_weekday, "今天")
                } else {
                    holder.itemView.alpha = 1f
                    holder.setText(R.id.tv_item_weekday, item.weekDay)
                }
                holder.setImageResource(
                    R.id.iv_item_weather,
                    WeatherTools.getMojiWeatherIcon(item.iconDay)
                )
            }

            else -> {}
        }

    }
}
