/*
 * Maps the sections of a Moji answer: current condition, daily forecast, hourly list, current and
 * forecast AQI, alerts, and liveIndex, which groups index entries under string keys. Every section
 * is nullable, and the nested types here keep all their fields as nullable strings, icon ids
 * included.
 */
package com.jy.satellite.weather.bean.weather

/**
 * Moji answer. Numbers arrive as strings, times as yyyy-MM-dd HH:mm:ss; forecast and aqiForecast
 * start with yesterday.
 */
class MojiDataBean {
    var condition: ConditionBean? = null
    var forecast: List<MojiForecastBean>? = null
    var hourly: List<HourlyBean>? = null
    var aqi: MojiAqiBean? = null
    var aqiForecast: List<MojiAqiForecastBean>? = null
    var alert: List<AlertBean>? = null
    var liveIndex: Map<String, List<MojiLiveIndexBean>>? = null

    class ConditionBean {
        var condition: String? = null
        var icon: String? = null
        var temp: String? = null
        var sunRise: String? = null
        var sunSet: String? = null
        var updatetime: String? = null
        var tips: String? = null
    }

    class HourlyBean {
        var hour: String? = null
        var temp: String? = null
        var condition: String? = null
        var iconDay: String? = null
        /**
         * Hourly entries keep a day icon and a night icon side by side.
         */
        var iconNight: String? = null
        var windDir: String? = null
        var windlevel: String? = null
        var updatetime: String? = null
    }

    class AlertBean {
        var content: String? = null
    }
}
