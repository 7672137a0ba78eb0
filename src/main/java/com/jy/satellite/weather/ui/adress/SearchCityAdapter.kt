/*
 * Renders each search result as one line of place names joined by a middle dot, ordered from most
 * to least specific. Each part that contains the current search text is drawn in the highlight
 * color and the rest in black. setSearchText must be called before the list is bound or refreshed
 * for the highlighting to use the new query.
 */
package com.jy.satellite.weather.ui.adress

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.AdressManagerBean

class SearchCityAdapter(private val layoutResId: Int) :
    BaseQuickAdapter<AdressManagerBean, BaseViewHolder>(layoutResId) {

    /**
     * Starts empty, and every string contains the empty string, so before a query is set every
     * name part is highlighted.
     */
    private var searchText = ""

    override fun convert(holder: BaseViewHolder, item: AdressManagerBean) {
        // 先处理显示 分区、市，省
        var builder = SpannableStringBuilder()
        val textView = holder.getView<TextView>(R.id.textView)

        // With no district and no city, only the province is shown; with no district, the line is
        // city·province; otherwise it is district·city·province. Each name a branch uses must be
        // non-null, since the !! on it throws otherwise.
        if (TextUtils.isEmpty(item.district) && TextUtils.isEmpty(item.city)) {
            builder = SpanUtils.with(textView)
                .append(item.province.toString())
                .setForegroundColor(if (item.province!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK)
                .create()
        } else if (TextUtils.isEmpty(item.district)) {
            builder = SpanUtils.with(textView)
                .append(item.city.toString())
                .setForegroundColor(if (item.city!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK)
                .append("·")
                .append(item.province.toString())
                .setForegroundColor(if (item.province!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK)
                .create()
        } else {
            builder = SpanUtils.with(textView)
                .append(item.district)
                .setForegroundColor(if (item.district!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK)
                .append("·")
                .append(item.city.toString())
                .setForegroundColor(if (item.city!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK)
                .append("·")
                .append(item.province.toString())
                .setForegroundColor(if (item.province!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK)
                .create()
        }

        textView.text = builder
    }

    fun setSearchText(searchText: String) {
        this.searchText = searchText
    }

}
