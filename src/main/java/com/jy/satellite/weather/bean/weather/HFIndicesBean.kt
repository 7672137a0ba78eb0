/*
 * Int id plus nullable name, category, text and localDateTime strings.
 */
package com.jy.satellite.weather.bean.weather

class HFIndicesBean {
    var id = 0
    var name: String? = null
    var category: String? = null
    var text: String? = null
    var localDateTime: String? = null
}
