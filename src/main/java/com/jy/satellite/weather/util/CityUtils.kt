/*
 * Keeps a region hierarchy parsed from a bundled JSON asset, and the user's saved city list, which
 * is stored as a JSON string under the "city_manager" key through MmkvUtil. Lookups by code or
 * name all go through getList, which parses the asset once and caches the result in AAConfig.
 * Changes to saved cities read the list with getSelectCitys, edit it and write the whole list
 * back, so each one is a full read-modify-write with nothing merged. insertCity, updateLocation
 * and updateCity then send JPush tags built from the location entry and the default entry.
 */
package com.jy.satellite.weather.util

import android.content.res.AssetManager
import android.text.TextUtils
import android.util.Log

import cn.jpush.android.api.JPushInterface

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jy.satellite.weather.app.MyApplication
import com.jy.satellite.weather.bean.AdressBean
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.bean.AdressProvince
import com.jy.satellite.weather.bean.CityBean
import com.jy.satellite.weather.wxtqaa.AAConfig

import java.io.BufferedReader
import java.io.InputStreamReader

object CityUtils {

    /**
     * Reads a text asset line by line and joins the lines with no separator, so line breaks are
     * dropped. If the open or a read throws, it returns whatever text was read before the error,
     * which may be empty.
     */
    fun getJson(fileName: String?): String {
        val stringBuilder = StringBuilder()
        try {
            val assetManager: AssetManager = MyApplication.CONTEXT.assets
            BufferedReader(InputStreamReader(assetManager.open(fileName!!))).use { bf ->
                var line: String?
                while (bf.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    /**
     * 获取省市区列表数据
     */
    fun getList(): List<AdressProvince>? {
        // The parsed list is cached in AAConfig, so the asset is only parsed again when the cache
        // is null or empty.
        var cityLists: List<AdressProvince>? = AAConfig.getInstance().cityLists
        if (cityLists == null || cityLists.size == 0) {
            try {
                val type = object : TypeToken<List<AdressProvince>>() {}.type
                val jsonData = getJson("pca_202008_ft_v1.json") //获取assets目录下的json文件数据
                cityLists = Gson().fromJson<List<AdressProvince>>(jsonData, type)
            } catch (e: Exception) {
                // A parse failure returns null right away and caches nothing, so the next call
                // tries the parse again.
                cityLists = null
                e.printStackTrace()
                return cityLists
            }
            try {
                AAConfig.getInstance().cityLists = cityLists
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return cityLists
    }

    /**
     * 根据城市Id查询城市名称
     */
    fun findCityById(cid: String?): String {
        val list: List<AdressProvince>? = getList()
        var address = ""
        // Only the second level (cityList) is searched. Every match overwrites address, so the
        // last match wins, and "" is returned when nothing matches or the list is missing.
        if (list?.size ?: 0 > 0) {
            list?.forEach {
                if (it.cityList != null && it.cityList!!.size > 0) {
                    it.cityList!!.forEach { city ->
                        if (TextUtils.equals(cid, city.code)) {
                            address = city.name!!
                        }
                    }
                }
            }
        }
        return address
    }

    fun findCityManagerById(cid: String?): String {
        // Searches the saved cities, not the asset tree. The last entry whose code equals cid
        // supplies the address, and "" is returned if none matches.
        val list: List<AdressManagerBean> = getSelectCitys()
        var address = ""
        if (list?.size ?: 0 > 0) {
            list?.forEach {
                if (TextUtils.equals(cid, it.code)) {
                    address = it.address!!
                }
            }
        }
        return address
    }

    /**
     * 获取热门城市列表
     */
     val hotCites: MutableList<AdressManagerBean> get() {
        // Builds a new list on each read, so callers can change the result without affecting later
        // calls.
        val result: MutableList<AdressManagerBean> = ArrayList()
        result.add(AdressManagerBean("上海市", "310000"))
        result.add(AdressManagerBean("北京市", "110000"))
        result.add(AdressManagerBean("杭州市", "330100"))
        result.add(AdressManagerBean("成都市", "510100"))
        result.add(AdressManagerBean("广州市", "440100"))
        result.add(AdressManagerBean("深圳市", "440300"))
        result.add(AdressManagerBean("武汉市", "420100"))
        result.add(AdressManagerBean("重庆市", "500000"))
        result.add(AdressManagerBean("西安市", "610100"))
        result.add(AdressManagerBean("香港特别行政区", "810000"))
        result.add(AdressManagerBean("南京市", "320100"))
        result.add(AdressManagerBean("三亚市", "460200"))
        result.add(AdressManagerBean("厦门市", "350200"))
        result.add(AdressManagerBean("长沙市", "430100"))
        result.add(AdressManagerBean("苏州市", "320500"))
        result.add(AdressManagerBean("天津市", "120000"))
        result.add(AdressManagerBean("澳门特别行政区", "820000"))
        result.add(AdressManagerBean("郑州市", "410100"))
        result.add(AdressManagerBean("青岛市", "370200"))
        result.add(AdressManagerBean("哈尔滨市", "230100"))
        return result
    }

    /**
     * 管理界面插入数据
     *
     * @param cityEntity 要添加的城市，最多保存10个
     */
    fun insertCity(cityEntity: AdressManagerBean): Boolean {
        val citys = getSelectCitys()
        // The saved list is capped at 10. An 11th city is refused without being written or tagged.
        if (citys?.size == 10) return false
        var id: Int = MmkvUtil.getInt("city_id")
        // The stored counter gives IDs from 2 upward. For example, a missing or zero value gives 2
        // and a stored 5 gives 6. ID 1 is left for the location entry that updateLocation writes.
        id = if (id < 1) 2 else id + 1
        cityEntity.cityId = id
        MmkvUtil.set("city_id", id)
        var currentDefault = citys.firstOrNull { it.isDefault }
        // The first city saved while no entry is the default becomes the default.
        if (currentDefault == null) cityEntity.isDefault = true
        // The address is province + city + district, with null parts left out.
        cityEntity.address = (if (cityEntity.province == null) "" else cityEntity.province) +
                (if (cityEntity.city == null) "" else cityEntity.city) +
                if (cityEntity.district == null) "" else cityEntity.district
        citys?.add(cityEntity)
        setCitys(citys)
        val sourceCity = citys?.firstOrNull { it.isLocation }
        currentDefault = citys?.firstOrNull { it.isDefault }
        // The tags are the location city plus the default city when the two differ. The
        // LinkedHashSet drops duplicates and keeps that order.
        val cityTags: MutableSet<String?> = LinkedHashSet()
        if (sourceCity != null) {
            if (!TextUtils.isEmpty(sourceCity.city)) {
                cityTags.add(sourceCity.city)
            }
        }
        if (currentDefault != null && !TextUtils.isEmpty(currentDefault.city)) {
            if (!TextUtils.equals(currentDefault.city, sourceCity?.city ?: "")) {
                cityTags.add(currentDefault.city)
            }
        }
        //绑定标签
        JPushInterface.setTags(MyApplication.CONTEXT.applicationContext, 3, cityTags)
        return true
    }

    val selectCitys: ArrayList<AdressManagerBean> @JvmName("selectCitys") get() = ArrayList(getSelectCitys())

    /**
     * 获取本地存储的city
     */
     fun getSelectCitys(): MutableList<AdressManagerBean> {
        var selectCitys: MutableList<AdressManagerBean> = ArrayList()
        val citysStr = MmkvUtil.getString("city_manager")
        // An empty or missing stored string gives a new empty list instead of parsing.
        if (TextUtils.isEmpty(citysStr)) return selectCitys
        val type = object : TypeToken<List<AdressManagerBean>>() {}.type
        selectCitys = Gson().fromJson<MutableList<AdressManagerBean>>(citysStr, type)
        return selectCitys
    }

    fun setCitys(cityEntities: List<AdressManagerBean>) {
        // An empty list is never written, so deleteCity clears the key itself when the last city
        // is removed.
        if (cityEntities.isEmpty()) return
        MmkvUtil.set("city_manager", Gson().toJson(cityEntities))
    }

    /**
     * 查询省级信息
     */
    fun getProvince(): List<AdressBean?>? {
        val result: MutableList<AdressBean?> = ArrayList()
        val list: List<AdressProvince>? = getList()
        if (list.isNullOrEmpty()) return result
        for (item in list) {
            result.add(item)
        }
        return result
    }

    /**
     * 查询城市列表
     */
    fun getCitys(code: String): List<AdressBean?>? {
        val result: MutableList<AdressBean?> = ArrayList()
        val list: List<AdressProvince>? = getList()
        if (list.isNullOrEmpty()) return result
        for (item in list) {
            // Only the first province whose code matches is used. A match with no cities falls
            // through, and the scan goes on.
            if (TextUtils.equals(code, item.code) && item.cityList != null && item.cityList!!.size > 0) {
                item.cityList!!.forEach {
                    result.add(it)
                }
                break
            }
        }
        return result
    }

    /**
     * 查询区县列表
     */
    fun getDistricts(code: String): List<AdressBean?>? {
        val result: MutableList<AdressBean?> = ArrayList()
        val list: List<AdressProvince>? = getList()
        if (list.isNullOrEmpty()) return result
        for (item in list) {
            if (item.cityList != null && item.cityList!!.size > 0) {
                // Returns the districts of the first city in any province whose code matches. If
                // nothing matches, the result is empty.
                item.cityList!!.firstOrNull { TextUtils.equals(code, it.code) }?.let {
                    it.areaList!!.forEach { area ->
                        result.add(area)
                    }
                    return result
                }
            }
        }
        return result
    }

    /**
     * 查询当前定位信息
     */
    fun queryLocationCity(): AdressManagerBean? {
        // Same search as queryCity, but on a fresh read of the saved list: it returns the first
        // entry flagged as location.
        val cityEntities = getSelectCitys()
        if (cityEntities?.size ?: 0 > 0) {
            cityEntities?.forEach {
                if (it.isLocation) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * 更新定位城市
     *
     * @return 2 定位未变化，0 城市数量已满，1 已更新
     */
    fun updateLocation(location: CityBean): Int {
        val cityEntities = getSelectCitys()
        val sourceCity = queryCity(cityEntities)
        // The new location entry keeps the old one's default flag. It is also forced to be the
        // default below if no saved entry is the default.
        var currentDefault = sourceCity?.isDefault ?: false
        // City and district are compared with nulls treated as "", so an unchanged position
        // returns 2 before anything is written.
        if (TextUtils.equals(location.city ?: "", sourceCity?.city ?: "")
            && TextUtils.equals(location.district ?: "", sourceCity?.district ?: "")
        ) {
            return 2
        }
        if (!cityEntities!!.any { it.isDefault }) currentDefault = true
        val nowCity = AdressManagerBean(location.city!!, location.code!!)
        nowCity.province = location.province ?: ""
        nowCity.district = location.district ?: ""
        nowCity.isLocation = true
        // The old location entry is removed first, so a full list returns 0 only when the fix
        // would add an 11th city.
        if (sourceCity != null) cityEntities.remove(sourceCity)
        if (cityEntities.size == 10) return 0
        // The location entry always has cityId 1 and sits at index 0, so it stays first in the
        // saved list.
        nowCity.cityId = 1
        nowCity.isDefault = currentDefault
        nowCity.address =
            (nowCity.province ?: "") + (nowCity.city ?: "") + (nowCity.district ?: "")
        cityEntities.add(0, nowCity)
        setCitys(cityEntities)
        val defaultCity = cityEntities.firstOrNull { it.isDefault }
        if (!TextUtils.isEmpty(nowCity.city)) {
            Log.i("CityUtils", "" + nowCity.city)
            val beforeCity = if (defaultCity != null && !TextUtils.isEmpty(
                    defaultCity.city
                )
            ) defaultCity.city
            else null
            // If the default city is another city, both it and the new location city are tagged.
            // Otherwise only the location city is tagged.
            if (!TextUtils.isEmpty(beforeCity) && !TextUtils.equals(beforeCity, nowCity.city)) {
                JPushInterface.setTags(
                    MyApplication.CONTEXT.applicationContext,
                    1,
                    setOf(nowCity.city, beforeCity)
                )
            } else {
                JPushInterface.setTags(
                    MyApplication.CONTEXT.applicationContext,
                    2,
                    setOf(nowCity.city)
                )
            }

        }
        return 1
    }

    /**
     * Works on a list the caller already has, so updateLocation can later remove exactly the
     * instance returned.
     */
    fun queryCity(cityEntities: List<AdressManagerBean>): AdressManagerBean? {
        if (cityEntities.size > 0) {
            cityEntities.forEach {
                if (it.isLocation) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * 根据城市名称查询省市区列表
     */
    fun getCitesByName(query: String): List<AdressManagerBean?>? {
        val result: MutableList<AdressManagerBean?> = ArrayList()
        val list: List<AdressProvince>? = getList()
        if (list != null && list.size > 0) {
            for (item in list) {
                if (item.cityList != null && item.cityList!!.size > 0) {
                    for (city in item.cityList!!) {
                        if (city.areaList != null && city.areaList!!.size > 0) {
                            for (area in city.areaList!!) {
                                // Matching is a plain substring test, so an empty query matches
                                // every district and city. District hits carry the city's name as
                                // city and the district's code as code.
                                if (area.name!!.contains(query)) {
                                    result.add(
                                        AdressManagerBean(
                                            city.name!!,
                                            area.code!!
                                        ).apply {
                                            district = area.name!!
                                            province = item.name
                                        }
                                    )
                                }
                            }
                        }
                        // For each city, matching districts are added before the city itself.
                        if (city.name!!.contains(query)) {
                            result.add(
                                AdressManagerBean(city.name!!, city.code!!).apply {
                                    province = item.name
                                }
                            )
                        }
                    }
                }
            }
        }
        return result
    }


    fun deleteCity(adressManagerBean: AdressManagerBean): Boolean {
        try {
            val adressManagerBeans = getSelectCitys()
            var deleteItem: AdressManagerBean? = null
            for (bean in adressManagerBeans) {
                // Matching is by cityId only, and the last entry with that ID is removed. If no
                // entry has that ID, the list is still written back unchanged.
                if (bean.cityId == adressManagerBean.cityId) {
                    deleteItem = bean
                }
            }
            if (deleteItem != null) {
                adressManagerBeans.remove(deleteItem)
            }
            if (adressManagerBeans.size > 0) {
                setCitys(adressManagerBeans)
            } else {
                // This clears the key directly because setCitys skips empty lists. Without it, the
                // deleted last city would still be read back.
                MmkvUtil.set("city_manager", "")
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun updateCity(adressManagerBean: AdressManagerBean): Boolean {
        try {
            val adressManagerBeans = getSelectCitys()
            for (bean in adressManagerBeans) {
                // Clears every default flag first, so the entry with a matching cityId ends up as
                // the only default. If none matches, no default is left.
                bean.isDefault = false
                if (bean.cityId == adressManagerBean.cityId) {
                    bean.isDefault = true
                }
            }
            setCitys(adressManagerBeans)
            val sourceCity = adressManagerBeans?.firstOrNull { it.isLocation }
            val currentDefaultCity = adressManagerBeans?.firstOrNull { it.isDefault }
            val lastCurrentTags: MutableSet<String?> = LinkedHashSet()
            if (sourceCity != null) {
                if (!TextUtils.isEmpty(sourceCity.city)) {
                    lastCurrentTags.add(sourceCity.city)
                }
            }
            // The tags are rebuilt the same way as in insertCity: the location city, then the new
            // default city if it differs.
            if (currentDefaultCity != null && !TextUtils.isEmpty(currentDefaultCity.city)) {
                if (!TextUtils.equals(
                        currentDefaultCity.city,
                        sourceCity?.city ?: ""
                    )
                ) {
                    lastCurrentTags.add(currentDefaultCity.city)
                }
            }
            //绑定标签
            JPushInterface.setTags(
                MyApplication.CONTEXT.applicationContext,
                4,
                lastCurrentTags
            )
            return true
        } catch (e: Exception) {
            return false
        }
    }
    fun updateCityBean(adressManagerBean: AdressManagerBean, isCurrenShow: Boolean = false) {
        try {
            val adressManagerBeans = getSelectCitys()
            for (bean in adressManagerBeans) {
                // With isCurrenShow set, every entry loses isCurrentShow, and only the matching
                // entry gets it back. Otherwise the matching entry takes the flag from the
                // argument.
                if (isCurrenShow) {
                    bean.isCurrentShow = false
                }
                if (bean.cityId == adressManagerBean.cityId) {
                    bean.isCurrentShow = if (isCurrenShow) true else adressManagerBean.isCurrentShow
                    bean.iconId = adressManagerBean.iconId
                    bean.weatherRange = adressManagerBean.weatherRange
                    bean.type = adressManagerBean.type
                }
            }
            // The list is written back even when no cityId matched. Any exception is ignored, so a
            // failed update is silent.
            setCitys(adressManagerBeans)
        } catch (e: java.lang.Exception) {
        }
    }
}
