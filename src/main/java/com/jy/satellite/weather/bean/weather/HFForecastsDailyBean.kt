/*
 * Nested daily forecast: a headline text and a list of days, each with sun rise and set, minimum
 * and maximum temperature, day and night halves sharing DayBean, and air-and-pollen values.
 * ValueBean holds a Double and serves both temperatures and wind speed, here and in HFDataBean.
 */
package com.jy.satellite.weather.bean.weather

class HFForecastsDailyBean {
    var headline: HeadlineBean? = null
    var dailyForecasts: List<DailyForecastsBean>? = null

    class HeadlineBean {
        var text: String? = null
    }

    class DailyForecastsBean {
        var date: String? = null
        var sun: SunBean? = null
        var temperature: TemperatureBean? = null
        var day: DayBean? = null
        var night: DayBean? = null
        var airAndPollen: List<AirAndPollenBean>? = null
    }

    class SunBean {
        var rise: String? = null
        var set: String? = null
    }

    class TemperatureBean {
        var minimum: ValueBean? = null
        var maximum: ValueBean? = null
    }

    class ValueBean {
        /**
         * Defaults to 0.0 when never set.
         */
        var value = 0.0
    }

    class DayBean {
        var icon = 0
        var iconPhrase: String? = null
        var wind: WindBean? = null
    }

    class WindBean {
        var speed: ValueBean? = null
        var direction: DirectionBean? = null
    }

    class DirectionBean {
        var localized: String? = null
    }

    class AirAndPollenBean {
        var value = 0
    }
}
