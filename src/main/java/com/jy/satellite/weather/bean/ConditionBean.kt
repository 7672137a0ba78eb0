/*
 * Mutable current-weather row; weatherIcon starts at 0 and isLocation at false, the rest null.
 * toString prints all six fields by name.
 */
package com.jy.satellite.weather.bean

class ConditionBean {
    var address: String? = null
    var weatherIcon = 0
    var temp: String? = null
    var weatherText: String? = null
    var time: String? = null
    var isLocation = false

    override fun toString(): String {
        return "ConditionBean(address=$address, weatherIcon=$weatherIcon, temp=$temp, weatherText=$weatherText, time=$time, isLocation=$isLocation)"
    }
}
