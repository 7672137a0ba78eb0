/*
 * One day's entry: a nullable date string and an Int index.
 */
package com.jy.satellite.weather.bean.weather

class HFAirquality1dayBean {
    var date: String? = null
    var index = 0
}
