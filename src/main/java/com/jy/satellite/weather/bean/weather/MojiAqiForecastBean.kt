/*
 * A nullable date string and an Int value starting at 0.
 */
package com.jy.satellite.weather.bean.weather

class MojiAqiForecastBean {
    var date: String? = null
    var value = 0
}
