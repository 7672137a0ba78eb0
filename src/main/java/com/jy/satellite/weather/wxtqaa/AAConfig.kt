/*
 * Holds runtime values for the whole process on one instance, which is created when the companion
 * loads and returned by getInstance. Every caller reads and writes the same fields.
 */
package com.jy.satellite.weather.wxtqaa

import com.jy.satellite.weather.bean.AdressProvince

/**
 * 进程内的运行时配置与缓存
 */
class AAConfig private constructor() {
    /**
     * 已解析的省市区列表，供 CityUtils 复用
     */
    var cityLists: List<AdressProvince>? = null

    /**
     * 安装弹窗显示的残留文件数
     */
    var uninstall = 0

    /**
     * 最近一次天气数据的来源：1 moji，0 hf
     */
    private var weatherApi = 0

    fun setWeatherApi(api: Int) {
        weatherApi = api
    }

    companion object {
        private val instance = AAConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
