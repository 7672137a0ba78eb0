/*
 * Holds nine nullable strings plus two nullable string lists, yi and ji. Every parameter defaults
 * to null, so callers can pass any subset by name.
 */
package com.jy.satellite.weather.bean

class TimeParameterBean(
    var gan: String? = null,
    var hour: String? = null,
    var type: String? = null,
    var time: String? = null,
    var chongType: String? = null,
    var cs: String? = null,
    var xs: String? = null,
    var fs: String? = null,
    var yg: String? = null,
    var yi: List<String>? = null,
    var ji: List<String>? = null
)
