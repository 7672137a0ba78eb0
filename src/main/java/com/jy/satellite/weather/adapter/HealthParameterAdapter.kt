/*
 * Binds each HealthBean to a health-parameter row, showing title and category as text and resource
 * as the icon.
 */
package com.jy.satellite.weather.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.HealthBean

/**
 * 健康参数适配器
 */
class HealthParameterAdapter : BaseQuickAdapter<HealthBean, BaseViewHolder>(R.layout.item_health_parameter) {
    override fun convert(holder: BaseViewHolder, item: HealthBean) {
        holder.setText(R.id.tv_name, item.title)
        holder.setText(R.id.tv_status, item.category)
        // Set as a background rather than an image source, so the drawable fills the view's
        // bounds.
        holder.setBackgroundResource(R.id.iv_health_icon, item.resource)
    }
}
