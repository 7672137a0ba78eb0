package com.jy.satellite.weather.bean

/**
 * configValue holds an UpdateInfoBean as a JSON string; status 1 means the config is in force.
 */
class UpdateBean {
    var configValue: String? = null
    var status = 0
}
