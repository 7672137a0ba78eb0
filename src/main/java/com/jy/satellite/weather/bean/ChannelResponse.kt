/*
 * Holder for one channel record. Its Int fields default to zero and its strings to null.
 */
package com.jy.satellite.weather.bean

class ChannelResponse {
    var id = 0
    var channelCode: String? = null
    var channelName: String? = null
    var channelSubCode: String? = null
    var channelSubName: String? = null
    var channelSwitchStatus = 0
    var callbackStatus = 0
    var callbackUrl: String? = null
    var appSource: String? = null
    var appVersion: String? = null
    var updateTime: String? = null
    var addTime: String? = null
    /**
     * This field is nullable but starts at 1 instead of null, so an unset value reads as 1.
     */
    var allDesktopAdSwitch: Int? = 1
}
