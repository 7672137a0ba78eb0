package com.jy.satellite.weather.bean.weather

/**
 * Answer of getWeather.json. weatherProvider ("moji" or "hf") tells which of mojiData and hfData
 * is filled.
 */
class Weather {
    var weatherProvider: String? = null
    var mojiData: MojiDataBean? = null
    var hfData: HFDataBean? = null
}
