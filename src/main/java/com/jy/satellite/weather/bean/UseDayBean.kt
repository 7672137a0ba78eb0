/*
 * Holds usage data; the is-prefixed fields are Ints, not Booleans.
 */
package com.jy.satellite.weather.bean

class UseDayBean {
    var isBoundPhone = 0
    var isNewbieGuide = 0
    var isVip = 0
    var token: String? = null
    var useDays = 0
    var vipEndTime: String? = null
}
