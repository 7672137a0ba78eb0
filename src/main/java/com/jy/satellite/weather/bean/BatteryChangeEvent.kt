/*
 * Three nullable strings and three Int fields, status, percent and batteryHealth, starting at 0.
 */
package com.jy.satellite.weather.bean

class BatteryChangeEvent {
    var batteryVoltage: String? = null
    var batteryTem: String? = null
    var status = 0
    var percent = 0
    var batteryPercent: String? = null
    var batteryHealth = 0
}
