package com.jy.satellite.weather.bean.weather

/**
 * Current AQI; value and the pollutant concentrations are numeric strings, pubtime is epoch
 * milliseconds as a string.
 */
class MojiAqiBean {
    var value: String? = null
    var pubtime: String? = null
    var pm25C: String? = null
    var pm10C: String? = null
    var so2C: String? = null
    var no2C: String? = null
    var o3C: String? = null
    var coC: String? = null
}
