/*
 * A date plus an Int index and six pollutant Int fields, each starting at 0.
 */
package com.jy.satellite.weather.bean.weather

class HFAirqualityBean {
    var date: String? = null
    var index = 0
    var particulateMatter2_5 = 0
    var particulateMatter10 = 0
    var sulfurDioxide = 0
    var nitrogenDioxide = 0
    var ozone = 0
    var carbonMonoxide = 0
}
