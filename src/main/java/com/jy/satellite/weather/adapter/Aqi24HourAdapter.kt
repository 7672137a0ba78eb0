/*
 * Renders one cell per hourly air-quality record in a 24-hour strip. Position 23 is treated as the
 * current hour and gets full opacity, the highlight background and the label "现在". Every other
 * cell is dimmed to half opacity and labelled with the hour taken from the record's timestamp.
 */
package com.jy.satellite.weather.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.weather.HFAirquality1dayBean
import com.jy.satellite.weather.util.DateUtils
import com.jy.satellite.weather.util.WeatherTools

/**
 * aqi24小时适配器
 */
class Aqi24HourAdapter : BaseQuickAdapter<HFAirquality1dayBean, BaseViewHolder>(R.layout.item_hour_aqi_detail) {
    override fun convert(holder: BaseViewHolder, item: HFAirquality1dayBean) {
        // The highlight assumes at least 24 entries. With fewer, no cell reaches position 23 and
        // none is highlighted.
        holder.itemView.alpha = if (holder.adapterPosition == 23) 1.0f else 0.5f
        if (holder.adapterPosition == 23) {
            holder.setBackgroundResource(R.id.ll_aqi_hour_bg, R.mipmap.aqi_item_bg)
            holder.setText(R.id.tv_hour, "现在")
        } else {
            // Resource 0 clears the background, so a recycled holder that once showed position 23
            // does not keep the highlight.
            holder.setBackgroundResource(R.id.ll_aqi_hour_bg, 0)
            // The ISO-8601 timestamp is parsed and reduced to its hour. For example, a time part
            // of 14:00:00+08:00 yields "14时".
            holder.setText(
                R.id.tv_hour, DateUtils.dateToStr(
                    DateUtils.strToDate(
                        item.date, "yyyy-MM-dd'T'HH:mm:ssXXX"
                    ), "HH"
                ) + "时"
            )
        }
        holder.setText(R.id.tv_index, item.index.toString())
        holder.setBackgroundResource(R.id.tv_tips, WeatherTools.getAqiIndexBg(item.index))
        holder.setText(R.id.tv_tips, WeatherTools.getAirQualityText(item.index, 1))
        holder.setTextColor(R.id.tv_tips, WeatherTools.getAqiIndexColor(item.index))
    }
}
