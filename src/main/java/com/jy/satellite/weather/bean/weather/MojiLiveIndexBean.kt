/*
 * Int code plus nullable name, status and desc strings.
 */
package com.jy.satellite.weather.bean.weather

class MojiLiveIndexBean {
    var code = 0
    var name: String? = null
    var status: String? = null
    var desc: String? = null
}
