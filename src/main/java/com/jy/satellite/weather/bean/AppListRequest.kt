/*
 * Request holder with a single nullable appSource string that is null until set.
 */
package com.jy.satellite.weather.bean

class AppListRequest {
    var appSource: String? = null
}
