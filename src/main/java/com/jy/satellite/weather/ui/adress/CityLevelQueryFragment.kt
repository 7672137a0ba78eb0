/*
 * Lets the user drill down from province to city to district in a three-column grid and add the
 * chosen district as a saved city. The province and city fields record the current level. Both
 * null shows provinces, province set shows its cities, and both set shows districts. Each list
 * loader sets its field, then refreshes the adapter and the header. The back arrow clears the
 * deepest field that is set and reloads the level above.
 */
package com.jy.satellite.weather.ui.adress

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.AdressBean
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.bean.MessageEvent
import com.jy.satellite.weather.ui.MainActivity
import com.jy.satellite.weather.ui.base.BaseFragment
import com.jy.satellite.weather.util.CityUtils
import com.jy.satellite.weather.util.RxUtils
import com.jy.satellite.weather.view.SpaceDecoration

import org.greenrobot.eventbus.EventBus

class CityLevelQueryFragment : BaseFragment() {
    /**
     * Time of the last accepted grid tap; taps within 1000 ms of it are dropped.
     */
    private var clickTime: Long = 0
    private var isClick = false
    private val adapter by lazy { CityLevelQueryAdapter(R.layout.item_hot_city) }
    private var province: AdressBean? = null
    var fromType = 0
    private var city: AdressBean? = null
    /**
     * Main-thread handler used only to delay the city_select event.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 返回上一级
     */
    private fun backupOneLevel() {
        Log.i("LocationUtils", "" + (province!!.name ?: ""))
        if (ObjectUtils.isEmpty(province)) {
            return
        }
        // With a city chosen, going back drops it and reloads that province's cities; otherwise it
        // drops the province and reloads the province list.
        if (ObjectUtils.isNotEmpty(city)) {
            city = null
            getCityList(province!!)
        } else if (ObjectUtils.isNotEmpty(province)) {
            province = null
            getProvince()
        }
    }

    /**
     * 设置头部的标题名称
     */
    private fun setTitleInfo() {
        // At province level the header text and back arrow are hidden. Deeper levels show them
        // both.
        if (ObjectUtils.isEmpty(province)) {
            requireView().findViewById<TextView>(R.id.tvAddressInfo).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.tvGoBackUpOneLevel).visibility = View.GONE
        } else {
            //头部
            requireView().findViewById<TextView>(R.id.tvAddressInfo).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tvGoBackUpOneLevel).visibility = View.VISIBLE
            var provinceName = ""
            if (province != null) {
                provinceName = province!!.name ?: ""
            }
            var cityName = ""
            if (city != null) {
                cityName = city!!.name ?: ""
            }
            // At city level the city is still null, so a province "A" gives "A、"; at district
            // level it gives "A、B".
            val address = "$provinceName、$cityName"
            requireView().findViewById<TextView>(R.id.tvAddressInfo).text = address
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_level_query
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvAddressInfo).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.tvGoBackUpOneLevel).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpaceDecoration(SizeUtils.dp2px(6f)))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener { adapter, _, position ->
            if (isClick) {
                return@setOnItemClickListener
            }
            isClick = true
            // Taps less than 1000 ms after the last accepted one are ignored, e.g. a tap at t=500
            // after one at t=0. clickTime moves only on accepted taps.
            if (System.currentTimeMillis() - clickTime < 1000) {
                isClick = false
                return@setOnItemClickListener
            }
            clickTime = System.currentTimeMillis()
            isClick = false

            val item = adapter.data[position] as AdressBean
            // The level is read from the fields. No province means a province was tapped, no city
            // means a city was tapped, otherwise a district was tapped.
            if (ObjectUtils.isEmpty(province)) {
                getCityList(item)
            } else if (ObjectUtils.isEmpty(city)) {
                getDistrict(item)
            } else {
                val citys = CityUtils.getSelectCitys()
                // Rejects the tap when 10 cities are already saved. A false result from insertCity
                // later shows the same message.
                if (citys.size == 10) {
                    ToastUtils.showLong("最多只能添加10个城市")
                    return@setOnItemClickListener
                }
                var isCityContain = false
                // Duplicates are found by comparing the tapped district's code with each saved
                // city's code.
                for (savedCity in citys) {
                    if (TextUtils.equals(item.code, savedCity.code)) {
                        isCityContain = true
                    }
                }
                if (isCityContain) {
                    ToastUtils.showLong("当前城市已存在")
                    return@setOnItemClickListener
                }
                // The saved entry pairs the city's name with the district's code, and takes the
                // province and district names separately.
                val newCity = AdressManagerBean(city!!.name!!, item.code!!)
                newCity.province = province!!.name
                newCity.district = item.name!!
                val isNewSucc = CityUtils.insertCity(newCity)
                if (isNewSucc) {
                    // Delayed 100 ms through the main-thread handler, so the event is posted after
                    // startActivity and finish below have been called.
                    mHandler.postDelayed({ EventBus.getDefault().post(MessageEvent(newCity.cityId, "city_select")) }, 100)

                    val intent = Intent(activity, MainActivity::class.java)
                    // CLEAR_TOP with NEW_TASK brings an existing MainActivity to the front and
                    // clears the activities above it.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    activity?.finish()
                } else {
                    ToastUtils.showLong("最多只能添加10个城市")
                }
            }
        }

        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.tvGoBackUpOneLevel), object : RxUtils.OnEvent {
            override fun onEventClick() {
                backupOneLevel()
            }
        }, 1L)
        // Starts at province level, since province and city are still null here.
        getProvince()
    }

    /**
     * 获取城市列表
     */
    private fun getCityList(provinceEntity: AdressBean) {
        val citys = CityUtils.getCitys(provinceEntity.code!!)
        // Set before setTitleInfo so the header shows the new level. This is what makes the next
        // tap load districts.
        province = provinceEntity
        // filterNotNull drops null entries, and a null list from CityUtils passes through as null.
        adapter.setNewInstance(citys?.filterNotNull()?.toMutableList())
        setTitleInfo()
    }

    /**
     * 获取区县列表
     */
    private fun getDistrict(cityEntity: AdressBean) {
        val districts = CityUtils.getDistricts(cityEntity.code!!)
        // Once city is set, the next tap is treated as a district selection.
        city = cityEntity
        adapter.setNewInstance(districts?.filterNotNull()?.toMutableList())
        setTitleInfo()
    }

    /**
     * 获取省级列表
     */
    private fun getProvince() {
        val provinces = CityUtils.getProvince()
        // Does not clear province itself; backupOneLevel nulls it before calling here, and at
        // start it is already null.
        adapter.setNewInstance(provinces?.filterNotNull()?.toMutableList())
        setTitleInfo()
    }

    override fun initData() {
    }
}
