/*
 * A single ad scene config entry whose five fields are nullable strings that default to null.
 */
package com.jy.satellite.weather.bean

class AdSceneConfigVO {
    var dataType: String? = null
    var onoff: String? = null
    var tab: String? = null
    var value: String? = null
    var valueStr: String? = null

}
