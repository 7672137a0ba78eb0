/*
 * Holds two nullable strings, iocUrl and url, both null until set.
 */
package com.jy.satellite.weather.bean

class FloatBean {
    var iocUrl: String? = null
    var url: String? = null
}
