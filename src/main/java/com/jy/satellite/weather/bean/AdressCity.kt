/*
 * City node extending AdressBean that nests a list of the same type in areaList.
 */
package com.jy.satellite.weather.bean

class AdressCity : AdressBean() {
    var areaList: List<AdressCity>? = null

}
