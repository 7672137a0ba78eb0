/*
 * Two nullable strings; WxUnionid keeps its capitalised property name.
 */
package com.jy.satellite.weather.bean

class UseDayRequest {
    var appSource: String? = null
    var WxUnionid: String? = null
}
