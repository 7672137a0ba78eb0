/*
 * Carries battery connection state. The three constructors set nothing, both isConnected and
 * conncectType, or only isConnected, and every other field stays at zero or null.
 */
package com.jy.satellite.weather.bean

class BatteryConnectEvent {
    var isConnected = false
    var conncectType = 0
    var percent = 0
    var batteryTem: String? = null
    var batteryHealth = 0

    constructor() {}
    constructor(isConnected: Boolean, conncectType: Int) {
        this.isConnected = isConnected
        this.conncectType = conncectType
    }

    constructor(isConnected: Boolean) {
        this.isConnected = isConnected
    }
}
