/*
 * Lists time slots with their gan, hour and type. The slot that contains the current time is
 * colored red (#be4943), and all others are dark gray (#282828).
 */
package com.jy.satellite.weather.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.TimeParameterBean
import com.jy.satellite.weather.util.DateUtils
import com.nlf.calendar.util.LunarUtil
import java.util.Date

/**
 * 小时适配器
 */
class HourAdapter : BaseQuickAdapter<TimeParameterBean, BaseViewHolder>(R.layout.item_hour) {
    override fun convert(holder: BaseViewHolder, item: TimeParameterBean) {
        holder.setText(R.id.tv_gan, item.gan)
        holder.setText(R.id.tv_hour, item.hour)
        holder.setText(R.id.tv_tips, item.type)
        //判断当前时间是否属于该条数据
        if (LunarUtil.convertTime(DateUtils.dateToStr(Date(), "HH:mm")) == item.hour) {
            // The clock is read at bind time, so the highlight moves only when rows are rebound.
            // item.hour must match the form LunarUtil.convertTime returns for the current HH:mm.
            holder.setTextColor(R.id.tv_gan, Color.parseColor("#be4943"))
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#be4943"))
            holder.setTextColor(R.id.tv_tips, Color.parseColor("#be4943"))
        } else {
            // Both branches set all three colors because holders are recycled and would otherwise
            // keep a stale highlight.
            holder.setTextColor(R.id.tv_gan, Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_tips, Color.parseColor("#282828"))
        }
    }
}
