/*
 * Carries a single nullable cid string, null until it is set.
 */
package com.jy.satellite.weather.bean

class IpCityBean {
    var cid: String? = null
}
