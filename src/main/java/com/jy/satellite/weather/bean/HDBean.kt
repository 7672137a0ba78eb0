/*
 * Holds appSource and configKey, two nullable strings that are null until set.
 */
package com.jy.satellite.weather.bean

class HDBean {

    var appSource: String? = null
    var configKey: String? = null

}
