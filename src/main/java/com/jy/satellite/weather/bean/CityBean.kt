package com.jy.satellite.weather.bean

/**
 * A location fix; state 1 means a city was found, 0 that none was.
 */
class CityBean {
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var code: String? = null
    var state: Int? = null
}
