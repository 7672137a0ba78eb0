/*
 * Wraps one string, itemValue, which starts empty rather than null.
 */
package com.jy.satellite.weather.bean

class UserRegTime {
    var itemValue = ""
}
