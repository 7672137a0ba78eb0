/*
 * Binds each AdressBean to a grid cell's text view. It shows the nickname when one is set,
 * otherwise the name, shortened when it is long. The cell is marked selected when CityUtils finds
 * a managed-city entry for its code.
 */
package com.jy.satellite.weather.ui.adress

import android.text.TextUtils
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.AdressBean
import com.jy.satellite.weather.util.CityUtils

class CityLevelQueryAdapter(layoutId: Int) : BaseQuickAdapter<AdressBean, BaseViewHolder>(layoutId, null) {
    override fun convert(holder: BaseViewHolder, item: AdressBean) {
        if (StringUtils.isEmpty(item.nickname)) {
            val name = item.name
            // A name longer than five characters keeps its first three characters and its last
            // one, e.g. "ABCDEFG" becomes "ABC...G". A null name throws here.
            if (name!!.length > 5) {
                val start = name.substring(0, 3)
                val end = name.substring(name.length - 1, name.length)
                holder.setText(R.id.textView, start + "..." + end)
            } else {
                holder.setText(R.id.textView, item.name)
            }
        } else {
            holder.setText(R.id.textView, item.nickname)
        }
        val textView = holder.getView<TextView>(R.id.textView)
        // isSelected is true only when findCityManagerById returns a non-empty result for
        // item.code.
        textView.isSelected = !TextUtils.isEmpty(CityUtils.findCityManagerById(item.code))
    }

}
