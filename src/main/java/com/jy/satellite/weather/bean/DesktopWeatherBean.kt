/*
 * Pairs the current condition with a forecast list, and toString prints both, with "null" for
 * unset fields.
 */
package com.jy.satellite.weather.bean

class DesktopWeatherBean {
    var condition: ConditionBean? = null
    var forecast: List<ForecastBean>? = null

    override fun toString(): String {
        return "DesktopWeatherBean(condition=$condition, forecast=$forecast)"
    }


}
