/*
 * Holder for one ad type record. Its Int fields default to zero, and updateTime and the strings
 * default to null.
 */
package com.jy.satellite.weather.bean

class GetAdTypeResponse {
    var id = 0
    var advType = 0
    var appSource: String? = null
    var updateTime: Long? = null
    var updateUserName: String? = null
    var weights = 0
    var advertisers: String? = null
    var advMark: String? = null
}
