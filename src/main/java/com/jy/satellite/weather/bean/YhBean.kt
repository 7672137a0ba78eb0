/*
 * Pairs a total count with an optional list of rows. Nothing derives total from rows.size.
 */
package com.jy.satellite.weather.bean

class YhBean {
    var total = 0
    /**
     * Null when no list is set, which is not the same as an empty list.
     */
    var rows: List<RowsBean>? = null

    class RowsBean {
        var id = 0
        var appSource: String? = null
        var appVersion: String? = null
        var requestName: String? = null
        var requestCount = 0
        var mobileBrand: String? = null
        var deviceId: String? = null
        var creatTime: String? = null
        var deleted = 0
        var useDays = 0
    }
}
