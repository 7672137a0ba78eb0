/*
 * Request holder with a single nullable appSource string that is null until set.
 */
package com.jy.satellite.weather.bean

class GetAdTypeRequest {
    var appSource: String? = null
}
