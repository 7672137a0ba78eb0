/*
 * Holds update details as nullable strings, including mustUpdate.
 */
package com.jy.satellite.weather.bean

class UpdateInfoBean {
    var downloadUrl: String? = null
    var mustUpdate: String? = null
    var versionBody: String? = null
    var versionId: String? = null
}
