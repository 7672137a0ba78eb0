/*
 * Shows one row per pollutant reading, with its name, type, the value with a μg/m³ suffix, and the
 * status text. The status string also picks which colored drawable the row's progress bar uses.
 */
package com.jy.satellite.weather.adapter

import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.QualityParameterBean

/**
 * 实时质量参数
 */
class QualityParameterAdapter : BaseQuickAdapter<QualityParameterBean, BaseViewHolder>(R.layout.item_quality_parameter) {
    override fun convert(holder: BaseViewHolder, item: QualityParameterBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_tips, item.type)
        // The value is interpolated as is. For example, 35 gives "35μg/m³".
        holder.setText(R.id.tv_value, "${item.value}μg/m³")
        holder.setText(R.id.tv_status, item.status)
        // Matching is on exact status text. A status outside the six listed levels leaves the
        // drawable the recycled holder last had. Only the drawable changes here, and the bar's
        // progress amount is not set.
        when (item.status) {
            "优" -> holder.getView<ProgressBar>(R.id.progressBar_air).progressDrawable =
                context.resources.getDrawable(R.drawable.progerss_air_excellent)
            "良" -> holder.getView<ProgressBar>(R.id.progressBar_air).progressDrawable =
                context.resources.getDrawable(R.drawable.progerss_air_good)
            "中度污染" -> holder.getView<ProgressBar>(R.id.progressBar_air).progressDrawable =
                context.resources.getDrawable(R.drawable.progerss_air_moderate)
            "严重污染" -> holder.getView<ProgressBar>(R.id.progressBar_air).progressDrawable =
                context.resources.getDrawable(R.drawable.progerss_air_serious)
            "轻度污染" -> holder.getView<ProgressBar>(R.id.progressBar_air).progressDrawable =
                context.resources.getDrawable(R.drawable.progerss_air_mild)
            "重度污染" -> holder.getView<ProgressBar>(R.id.progressBar_air).progressDrawable =
                context.resources.getDrawable(R.drawable.progerss_air_severe)
        }
    }
}
