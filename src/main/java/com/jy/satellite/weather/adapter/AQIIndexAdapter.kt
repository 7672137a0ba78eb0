/*
 * Binds each AQIBean to an item_aqi_index row, showing its name and content as text and its id as
 * the row's icon.
 */
package com.jy.satellite.weather.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.AQIBean

/**
 * 天气预报空气质量适配器
 */
class AQIIndexAdapter : BaseQuickAdapter<AQIBean, BaseViewHolder>(R.layout.item_aqi_index) {
    override fun convert(holder: BaseViewHolder, item: AQIBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_content, item.content)
        // The bean's id is passed straight through as a drawable resource id.
        holder.setImageResource(R.id.iv_aqi, item.id)
    }
}
