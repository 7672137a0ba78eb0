/*
 * Binds each saved-city entry into a row of the city manager list, switching the row between an
 * edit layout and a normal layout. In edit layout the delete button and default-city label show,
 * the weather icon and temperature hide, and the content area is disabled. The host toggles the
 * mode through isEdit, and convert reads the flag only at bind time, so rows change only after the
 * adapter is refreshed. Taps on the three registered child views reach the adapter's child click
 * listener.
 */
package com.jy.satellite.weather.ui.adress

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.util.WeatherTools

class CityManagerAdapter :
    BaseQuickAdapter<AdressManagerBean, BaseViewHolder>(R.layout.item_city_manager) {

    var edit: Boolean = false
        private set

    /**
     * Registers the delete button, the default-city label and the content area, so taps on them
     * reach the child click listener, which tells them apart by view id.
     */
    init {
        addChildClickViewIds(R.id.ibn_delete)
        addChildClickViewIds(R.id.tv_select_city)
        addChildClickViewIds(R.id.ll_content)
    }

    override fun convert(holder: BaseViewHolder, item: AdressManagerBean) {
        if (edit) {
            holder.getView<ImageButton>(R.id.ibn_delete).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_select_city).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_weather_ic).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_weather_temp).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.ll_content).isEnabled = false
        } else {
            holder.getView<ImageButton>(R.id.ibn_delete).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_select_city).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_weather_ic).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_weather_temp).visibility = View.VISIBLE
            holder.getView<LinearLayout>(R.id.ll_content).isEnabled = true
        }

        val tvCity = holder.getView<TextView>(R.id.tv_city)
        // Shows the most specific non-empty name: district, then city, then province, else empty
        // text; a bean with an empty district and city "X" shows "X".
        tvCity.text = if (!TextUtils.isEmpty(item.district)) item.district else {
            if(!TextUtils.isEmpty(item.city)) item.city else item.province?:""
        }
        holder.getView<ImageView>(R.id.iv_location).visibility = if (item.isLocation) View.VISIBLE else View.GONE
        LogUtils.e("city mangaer ${item.iconId}")
        LogUtils.e("city mangaer type ${item.type}")

        // Icon ids of type 1 and type 2 go through different icon tables in WeatherTools; any
        // other type sets no image here.
        when(item.type){
            1->{
                holder.setImageResource(R.id.iv_weather_ic, WeatherTools.getHFWeatherIcon(item.iconId))
            }
            2->{
                 holder.setImageResource(R.id.iv_weather_ic, WeatherTools.getMojiWeatherIcon(item.iconId))
            }
        }

        // A null weatherRange shows as empty text rather than the word null.
        holder.getView<TextView>(R.id.tv_weather_temp).text = "${item.weatherRange?:""}"
        // On the row, selected state marks the city currently shown; on the label, it marks the
        // default city, and the same flag picks the label text.
        holder.getView<RelativeLayout>(R.id.rl_fl).isSelected = item.isCurrentShow
        holder.getView<TextView>(R.id.tv_select_city).isSelected = item.isDefault
        holder.getView<TextView>(R.id.tv_select_city).text = if(item.isDefault) "已为默认城市" else "设为默认城市"
    }

    fun isEdit(isEdit: Boolean) {
        edit = isEdit
    }

}
