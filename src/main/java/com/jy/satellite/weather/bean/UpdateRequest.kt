/*
 * Groups three nullable strings sent with an update query.
 */
package com.jy.satellite.weather.bean

class UpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
