/*
 * Holds registPopIntervalTime, a nullable Int that starts at zero instead of null.
 */
package com.jy.satellite.weather.bean

class RegistPopTime {
    var registPopIntervalTime: Int? = 0
}
