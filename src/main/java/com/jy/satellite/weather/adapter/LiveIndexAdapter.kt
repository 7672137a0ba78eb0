/*
 * Binds each LiveIndexBean to a life-index tile, showing name and status as text and resource as
 * the icon.
 */
package com.jy.satellite.weather.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.LiveIndexBean

/**
 * 生活指数适配器
 */
class LiveIndexAdapter : BaseQuickAdapter<LiveIndexBean, BaseViewHolder>(R.layout.item_live_index) {
    override fun convert(holder: BaseViewHolder, item: LiveIndexBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_status, item.status)
        // Set as a background rather than an image source, so the drawable fills the icon view.
        holder.setBackgroundResource(R.id.iv_index, item.resource)
    }
}
