/*
 * Mirrors the nested JSON of an HF answer, with lists for current conditions, hourly forecasts,
 * one-day air quality, indices and alerts. Every section is nullable, so readers must allow for
 * any part being absent.
 */
package com.jy.satellite.weather.bean.weather

/**
 * HF answer. Forecast temperatures are in Fahrenheit, current conditions in metric; times are
 * yyyy-MM-dd'T'HH:mm:ssXXX.
 */
class HFDataBean {
    var currentconditions: List<CurrentconditionsBean>? = null
    var forecastsDaily: HFForecastsDailyBean? = null
    var forecastsHourly: List<ForecastsHourlyBean>? = null
    var airquality: HFAirqualityBean? = null
    var airquality1day: List<HFAirquality1dayBean>? = null
    var indices: List<HFIndicesBean>? = null
    var alerts: List<AlertsBean>? = null

    class CurrentconditionsBean {
        var localObservationDateTime: String? = null
        var weatherText: String? = null
        var weatherIcon = 0
        var isDayTime = false
        var temperature: TemperatureBean? = null
    }

    class TemperatureBean {
        /**
         * Reuses the daily ValueBean, so the current temperature is read as metric.value, a
         * Double.
         */
        var metric: HFForecastsDailyBean.ValueBean? = null
    }

    class ForecastsHourlyBean {
        var dateTime: String? = null
        var weatherIcon = 0
        var iconPhrase: String? = null
        /**
         * Hourly temperature and wind reuse the daily forecast's ValueBean and WindBean.
         */
        var temperature: HFForecastsDailyBean.ValueBean? = null
        var wind: HFForecastsDailyBean.WindBean? = null
    }

    class AlertsBean {
        var area: List<AreaBean>? = null
    }

    class AreaBean {
        var text: String? = null
    }
}
