/*
 * Every constructor parameter has a default, so an instance can be built with no arguments.
 */
package com.jy.satellite.weather.bean

class LiveIndexBean(
    var name: String? = null,
    var status: String? = null,
    var resource: Int = 0,
    var infro: String? = null
)
