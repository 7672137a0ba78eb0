/*
 * One forecast point: weatherIcon starting at 0, nullable temp and time; toString prints all
 * three.
 */
package com.jy.satellite.weather.bean

class ForecastBean {
    var weatherIcon = 0
    var temp: String? = null
    var time: String? = null

    override fun toString(): String {
        return "ForecastBean(weatherIcon=$weatherIcon, temp=$temp, time=$time)"
    }
}
