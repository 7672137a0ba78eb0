/*
 * Builds detailed almanac rows, one per time slot. Each row shows a heading from gan and hour, a
 * lucky or unlucky icon chosen by type, and the clash and deity text. Two flow layouts hold one
 * inflated flow_txt label per yi and per ji entry. The slot containing the current time gets a
 * pale red background and red heading text, while others are reset to white and dark gray.
 */
package com.jy.satellite.weather.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.TimeParameterBean
import com.jy.satellite.weather.util.DateUtils
import com.jy.satellite.weather.view.FlowLayout
import com.nlf.calendar.util.LunarUtil
import java.util.Date

class HourYJAdapter : BaseQuickAdapter<TimeParameterBean, BaseViewHolder>(R.layout.item_hour_yj) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: TimeParameterBean) {
        holder.setText(R.id.tv_hour, item.gan + item.hour + "时")
        // Only "吉" and "凶" set the icon. Any other type leaves whatever image the recycled holder
        // last showed.
        when (item.type) {
            "吉" -> holder.setImageResource(R.id.iv_lunky, R.mipmap.icon_j)
            "凶" -> holder.setImageResource(R.id.iv_lunky, R.mipmap.icon_x)
        }
        holder.setText(R.id.tv_time_chong, item.time + " " + item.chongType)
        holder.setText(R.id.tv_shen, item.cs + " " + item.xs + " " + item.fs + " " + item.yg)
        //复用的条目先清空上次添加的宜忌标签
        holder.getView<FlowLayout>(R.id.flowlayout_discuss_container_yi).removeAllViews()
        holder.getView<FlowLayout>(R.id.flowlayout_discuss_container_ji).removeAllViews()
        // A null or empty list adds nothing, so the container stays empty after the clear above.
        item.yi.let {
            if (!it.isNullOrEmpty()) {
                for (s in it) {
                    // With a null parent, the layout root's attributes are not turned into layout
                    // params, so addView gives the label the FlowLayout's default params.
                    val view = LayoutInflater.from(context).inflate(R.layout.flow_txt, null, false)
                    val tv = view.findViewById<TextView>(R.id.tv_value)
                    tv.setText(s)
                    holder.getView<FlowLayout>(R.id.flowlayout_discuss_container_yi).addView(view)
                }
            }
        }
        item.ji.let {
            if (!it.isNullOrEmpty()) {
                for (s in it) {
                    val view = LayoutInflater.from(context).inflate(R.layout.flow_txt, null, false)
                    val tv = view.findViewById<TextView>(R.id.tv_value)
                    tv.setText(s)
                    holder.getView<FlowLayout>(R.id.flowlayout_discuss_container_ji).addView(view)
                }
            }
        }
        //判断当前时间是否属于该条数据
        if (LunarUtil.convertTime(DateUtils.dateToStr(Date(), "HH:mm")) == item.hour) {
            // Only tv_hour and tv_time_chong change color. tv_shen keeps the color set in the
            // layout.
            holder.setBackgroundColor(R.id.ll_bg, Color.parseColor("#FFF5F4"))
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#C55F59"))
            holder.setTextColor(R.id.tv_time_chong, Color.parseColor("#C55F59"))
        } else {
            holder.setBackgroundColor(R.id.ll_bg, Color.parseColor("#FFFFFF"))
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_time_chong, Color.parseColor("#282828"))
        }
    }
}
