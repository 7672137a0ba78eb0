/*
 * Request holder with a nullable appSource and an Int classify that defaults to zero.
 */
package com.jy.satellite.weather.bean

class GetMineAdRequest {
    var appSource: String? = null
    var classify = 0
}
