/*
 * Holds one hourly forecast entry; tem is a Double while the other numbers are Ints.
 */
package com.jy.satellite.weather.bean

class Weather24HBean {
    var time: String? = null
    var weather: String? = null
    var tem = 0.0
    var windDirection: String? = null
    var windLevel: String? = null
    var weatherIcon = 0
    var type = 0
}
