/*
 * Open for subclassing; name, code and nickname all start out null.
 */
package com.jy.satellite.weather.bean

open class AdressBean {
    var name: String? = null
    var code: String? = null
    var nickname: String? = null
}
