/*
 * One forecast day: day and night condition text, condition id and temperature, plus daytime wind
 * direction and level.
 */
package com.jy.satellite.weather.bean.weather

class MojiForecastBean {
    var predictDate: String? = null
    var conditionDay: String? = null
    var conditionNight: String? = null
    var conditionIdDay: String? = null
    var conditionIdNight: String? = null
    var tempDay: String? = null
    var tempNight: String? = null
    var windDirDay: String? = null
    var windLevelDay: String? = null
    var updatetime: String? = null
}
