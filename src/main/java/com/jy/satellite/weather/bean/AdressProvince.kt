/*
 * Province node extending AdressBean that holds its cities in cityList.
 */
package com.jy.satellite.weather.bean

class AdressProvince : AdressBean() {
    var cityList: List<AdressCity>? = null

}
