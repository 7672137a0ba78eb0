/*
 * Converts raw pollutant readings, wind codes and weather-provider icon codes into Chinese labels,
 * colors, drawables and advice text, and builds the cached payload shown by the home-screen
 * widget. Each status function walks inclusive ranges in ascending order and returns at the first
 * match; passing type 1 swaps the long "…污染" labels for their short forms. setDesktopWeather reads
 * a Weather from either the "moji" or "hf" provider and fills the shared conditionBean and
 * forecast fields, using isDay and the icon mappers for each entry. It then writes both fields as
 * JSON under "weather_manager" and calls WidgetActivity.sendBocast(). getDesktopWeather reads that
 * same key back into a DesktopWeatherBean.
 */
package com.jy.satellite.weather.util

import android.graphics.Color
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jy.satellite.weather.R
import com.jy.satellite.weather.appwidget.WidgetActivity
import com.jy.satellite.weather.bean.ConditionBean
import com.jy.satellite.weather.bean.DesktopWeatherBean
import com.jy.satellite.weather.bean.ForecastBean
import com.jy.satellite.weather.bean.weather.Weather

object WeatherTools {
    /**
     * Current-conditions part of the last payload built by setDesktopWeather. Each provider branch
     * reassigns it, so a provider string other than "moji" or "hf" leaves the value from an
     * earlier call in place.
     */
    private var conditionBean: ConditionBean? = null
    /**
     * Forecast rows for the widget, replaced together with conditionBean by each provider branch
     * and carried over unchanged when no branch runs.
     */
    private var forecast: MutableList<ForecastBean>? = null

    /**
     * 获得空气质量指数类别
     * @param num Int
     * @return String
     */
      @JvmStatic
    fun getAirQualityText(num: Int, type: Int? = 0): String {
        // The inner returns leave the function at once, and the outer if only supplies the "其他"
        // fallback. Any value up to 50, including negatives, reads "优". For example, 120 with type
        // 1 gives "轻度" and with the default type gives "轻度污染". Values above 100000 give "其他".
        return if(num <= 50) return "优" else if(num in 51..100) return "良" else if(num in 101..150) {
            return  if(type == 1) "轻度" else "轻度污染"
        } else if(num in 151..200) {
           return  if(type == 1) "中度" else "中度污染"
        } else if(num in 201..300) {
            return if(type == 1) "重度" else"重度污染"
        } else if(num in 301..500) {
          return   if(type == 1) "严重" else"严重污染"
        } else if(num in 501..100000) {
            return "爆表"
        }else "其他"
    }

    /**
     * 获得空气质量指数颜色
     * @param index
     */
    @JvmStatic
    fun getAqiIndexColor(index: Int): Int {
        // Uses the same bands as getAirQualityText up to 300. A negative index matches no range
        // and fails the > 300 test, so it gets the same green as 0..50. For example, 75 yields
        // "#F8D800".
        return if (index in 0..50)
            return Color.parseColor("#2BE683")
        else if (index in 51..100)
            Color.parseColor("#F8D800")
        else if (index in 101..150)
            Color.parseColor("#FE9250")
        else if (index in 151..200)
            Color.parseColor("#E42324")
        else if (index in 201..300)
            Color.parseColor("#9F44D3")
        else {
            if (index > 300)
                return Color.parseColor("#982E2C")
            else {
                return Color.parseColor("#2BE683")
            }
        }
    }

    /**
     * 根据空气类别设置颜色
     * @param aqiCategory String
     * @return Int
     */
    fun getAqiIndexColor(aqiCategory: String): Int {
        // Matches only the long labels that getAirQualityText returns with the default type. Short
        // labels such as "轻度", and strings like "爆表", fall to else and get the same dark red as
        // "严重污染". The green for "优" differs from the one the Int overload uses.
        when (aqiCategory) {
            "优" -> {
                return Color.parseColor("#49C628")
            }
            "良" -> {
                return Color.parseColor("#F8D800")
            }
            "轻度污染" -> {
                return Color.parseColor("#FE9250")
            }
            "中度污染" -> {
                return Color.parseColor("#E42324")
            }
            "重度污染" -> {
                return Color.parseColor("#9F44D3")
            }
            "严重污染" -> {
                return Color.parseColor("#812525")
            }
            else -> {
                return Color.parseColor("#812525")
            }
        }

    }

    /**
     * PM 2.5 指数
     * @param particulatematter25 Int
     * @return String
     */
     fun getPM2_5Status(particulatematter25: Int, type: Int? = 0): String {
        // Values outside 0..500, whether negative or too high, fall through to "优", the same label
        // as clean air. For example, 80 gives "轻度污染", or "轻度" with type 1.
        return if(particulatematter25 in 0..35) {
            return  "优"
        } else if(particulatematter25 in 36..75) {
            return "良"
        } else if(particulatematter25 in 76..115) {
            return if(type == 1) "轻度" else "轻度污染"
        } else if(particulatematter25 in 116..150) {
            return if(type == 1) "中度" else "中度污染"
        } else if(particulatematter25 in 151..250) {
            return if(type == 1) "重度" else "重度污染"
        } else if(particulatematter25 in 251..500) {
            return   if(type == 1) "严重" else"严重污染"
        }else "优"
    }

    /**
     * PM 10 指数
     * @param particulateMatter10 Int
     * @return String
     */
    fun getPM10Status(particulateMatter10: Int, type: Int? = 0): String {
        // Same ladder as getPM2_5Status with PM10 breakpoints. For example, 300 lands in 251..350
        // and gives "中度污染". Anything outside 0..600 reads "优".
        return if(particulateMatter10 in 0..50) {
            return  "优"
        } else if(particulateMatter10 in 51..150) {
            return "良"
        } else if(particulateMatter10 in 151..250) {
            return if(type == 1) "轻度" else "轻度污染"
        } else if(particulateMatter10 in 251..350) {
            return if(type == 1) "中度" else "中度污染"
        } else if(particulateMatter10 in 351..420) {
            return if(type == 1) "重度" else "重度污染"
        } else if(particulateMatter10 in 421..600) {
            return   if(type == 1) "严重" else"严重污染"
        }else "优"
    }

    /**
     * SO2 指数
     * @param sulfurDioxide Int
     * @return String
     */
    fun getSo2Status(sulfurDioxide: Int, type: Int? = 0): String {
        // SO2 ladder. For example, 500 lands in 476..800 and gives "中度污染". Values outside 0..2100
        // read "优".
        return if(sulfurDioxide in 0..50) {
            return  "优"
        } else if(sulfurDioxide in 51..150) {
            return "良"
        } else if(sulfurDioxide in 151..475) {
            return if(type == 1) "轻度" else "轻度污染"
        } else if(sulfurDioxide in 476..800) {
            return if(type == 1) "中度" else "中度污染"
        } else if(sulfurDioxide in 801..1600) {
            return if(type == 1) "重度" else "重度污染"
        } else if(sulfurDioxide in 1601..2100) {
            return   if(type == 1) "严重" else"严重污染"
        }else "优"
    }

    /**
     * NO2 指数
     * @param nitrogenDioxide Int
     * @return String
     */
    fun getNo2Status(nitrogenDioxide: Int, type: Int? = 0): String {
        // NO2 ladder. For example, 150 gives "良". Values outside 0..3840 fall back to "优".
        return if(nitrogenDioxide in 0..100) {
            return  "优"
        } else if(nitrogenDioxide in 101..200) {
            return "良"
        } else if(nitrogenDioxide in 201..700) {
            return if(type == 1) "轻度" else "轻度污染"
        } else if(nitrogenDioxide in 701..1200) {
            return if(type == 1) "中度" else "中度污染"
        } else if(nitrogenDioxide in 1201..2340) {
            return if(type == 1) "重度" else "重度污染"
        } else if(nitrogenDioxide in 2341..3840) {
            return   if(type == 1) "严重" else"严重污染"
        }else "优"
    }

    /**
     * CO 指数
     * @param carbonMonoxide Int
     * @return String
     */
    fun getCOStatus(carbonMonoxide: Int, type: Int? = 0): String {
        // CO ladder on integer input, so fractional readings must be converted by the caller
        // before this call. For example, 12 gives "轻度污染". Values outside 0..150 read "优".
        return if(carbonMonoxide in 0..5) {
            return  "优"
        } else if(carbonMonoxide in 6..10) {
            return "良"
        } else if(carbonMonoxide in 11..35) {
            return if(type == 1) "轻度" else "轻度污染"
        } else if(carbonMonoxide in 36..60) {
            return if(type == 1) "中度" else "中度污染"
        } else if(carbonMonoxide in 61..90) {
            return if(type == 1) "重度" else "重度污染"
        } else if(carbonMonoxide in 91..150) {
            return   if(type == 1) "严重" else"严重污染"
        }else "优"
    }

    /**
     * O3 指数
     * @param ozone Int
     * @return String
     */
    fun getO3Status(ozone: Int, type: Int? = 0): String {
        // O3 ladder. For example, 180 gives "良". Values outside 0..1200 read "优".
        return if(ozone in 0..160) {
            return  "优"
        } else if(ozone in 161..200) {
            return "良"
        } else if(ozone in 201..300) {
            return if(type == 1) "轻度" else "轻度污染"
        } else if(ozone in 301..400) {
            return if(type == 1) "中度" else "中度污染"
        } else if(ozone in 401..800) {
            return if(type == 1) "重度" else "重度污染"
        } else if(ozone in 801..1200) {
            return   if(type == 1) "严重" else"严重污染"
        }else "优"
    }

    /**
     * 风向
     * @param type String
     * @return String
     */
    fun getWindDir(type: String): String {
        // The four 16-point sub-directions next to each intercardinal collapse into it, so "NNE"
        // and "ENE" both give "东北". Matching is case-sensitive, and unknown codes give an empty
        // string.
        return when (type) {
            "S" -> "南"
            "N" -> "北"
            "E" -> "东"
            "W" -> "西"
            "NE" -> "东北"
            "SE" -> "东南"
            "NW" -> "西北"
            "SW" -> "西南"
            "Calm" -> "微"
            "Whirlwind" -> "旋转"
            "NNE" -> "东北"
            "ENE" -> "东北"
            "ESE" -> "东南"
            "SSE" -> "东南"
            "SSW" -> "西南"
            "WSW" -> "西南"
            "WNW" -> "西北"
            "NNW" -> "西北"
            else ->  ""
        }
    }

    /**
     * 判断是不是白天
     * @param sunrise String 日出时间字符串
     * @param sunset String 日落时间字符串
     * @param updateTime String 返回数据里的更新时间字符串
     * @param formatStr String 日期与时间表示字符串
     * @return Boolean
     */
    fun isDay(sunrise: String?, sunset: String?, updateTime: String?, formatStr: String): Boolean {
        // Returns false as soon as any of the three strings is null or empty. All three are parsed
        // with the same pattern and compared as epoch millis, so whole timestamps are compared,
        // not time of day. An update time on a different date from the sunrise and sunset falls
        // outside the window.
        var isDay = false
        if (!TextUtils.isEmpty(sunrise) && !TextUtils.isEmpty(sunset) && !TextUtils.isEmpty(updateTime)) {
            val sunriseDate = DateUtils.strToDate(sunrise, formatStr)  //日出时间
            val sunsetDate = DateUtils.strToDate(sunset, formatStr)  //日落时间
            val updateTimeDate = DateUtils.strToDate(updateTime, formatStr)  //返回结果的更新时间

            // The window is half-open: a time equal to sunrise counts as day, and a time equal to
            // sunset counts as night.
            if (updateTimeDate.time >= sunriseDate.time && updateTimeDate.time < sunsetDate.time)
                isDay = true
        }
        return isDay
    }

    fun getDesktopWeather(): DesktopWeatherBean? {
        // Reads the JSON that setDesktopWeather stores. Returns null when nothing has been saved
        // yet.
        val weatherJson = MmkvUtil.getString("weather_manager")
        if(TextUtils.isEmpty(weatherJson)) return null
        val gson = Gson()
        val beanType = object : TypeToken<DesktopWeatherBean>(){}.type
        val data = gson.fromJson<DesktopWeatherBean>(weatherJson, beanType)
        // Logs the parsed bean at error level on every read.
        LogUtils.e("getDesktopWeather $data")
        return data
    }

    /**
     * 保存桌面小部件的天气数据并通知刷新
     */
    fun setDesktopWeather(weather: Weather? = null, address : String= "",islocation : Boolean = false) {
        // A null weather ends the call before anything is stored or broadcast.
        weather?:let { return }
        if (weather != null) {
            // The provider string picks which nested data is read. Any other value skips both
            // branches.
            when (weather.weatherProvider) {
                "moji" -> {
                    // A fresh bean is created even when mojiData.condition is missing, and the
                    // payload then carries an empty condition.
                    conditionBean = ConditionBean()
                    weather.mojiData?.condition?.let {
                        conditionBean?.address = address
                        // The icon string is parsed as Int; a null or non-numeric value throws
                        // here.
                        conditionBean?.weatherIcon = getMojiWeatherIcon(it.icon!!.toInt())
                        conditionBean?.temp = it.temp + "°"
                        conditionBean?.weatherText = it.condition
                        val date = DateUtil.getWeatherDate(
                            it.updatetime,
                            "MM月dd日"
                        )
                        val week = DateUtils.getWeekDay(it.updatetime)
                        // The label joins the formatted date, the weekday and the HH:mm part of
                        // updatetime, which must match "yyyy-MM-dd HH:mm:ss", followed by 更新.
                        conditionBean?.time = "${date} ${week} ${DateUtils.dateToStr(
                            DateUtils.strToDate(
                                it.updatetime,
                                "yyyy-MM-dd HH:mm:ss"
                            ), "HH:mm"
                        )}更新"

                    }
                    // Reset to an empty list before filling, so a missing forecast stores an empty
                    // list, not the previous rows.
                    forecast = ArrayList()
                    weather.mojiData?.forecast?.let { list ->
                        if (list.isNullOrEmpty()) {
                            return@let
                        }

                        // This takes entries 2..5, four days, and skips the first two. A shorter
                        // list gives the days it has.
                        val subList = list.drop(2).take(4)
                        for (item in subList) {
                            val temBean = ForecastBean()
                            // Each item is judged against the current condition's sunrise and
                            // sunset with its own updatetime. The !! on condition throws when it
                            // is absent, although the block above tolerated that case.
                            val isDay = isDay(
                                weather.mojiData!!.condition!!.sunRise,
                                weather.mojiData!!.condition!!.sunSet,
                                item.updatetime,
                                "yyyy-MM-dd HH:mm:ss"
                            )
                            if (isDay) {
                                // A null or empty id falls back to 0, which getMojiWeatherIcon
                                // maps to ic_weather_icon_1. A non-numeric id throws.
                                val condIdDay = if (item.conditionIdDay.isNullOrEmpty()) {
                                    0
                                } else {
                                    item.conditionIdDay!!.toInt()
                                }
                                temBean.weatherIcon = getMojiWeatherIcon(condIdDay)
                            } else {
                                val condIdNight = if (item.conditionIdNight.isNullOrEmpty()) {
                                    0
                                } else {
                                    item.conditionIdNight!!.toInt()
                                }

                                temBean.weatherIcon = getMojiWeatherIcon(condIdNight)
                            }
                            // Given night "12" and day "20" this yields "12～20°"; an empty
                            // temperature reads as "0".
                            temBean.temp =
                                (if (TextUtils.isEmpty(item.tempNight)) "0" else item.tempNight!!)
                                .toString() + "～" + (if (TextUtils.isEmpty(item.tempDay)) "0" else item.tempDay!!.toString()) + "°"
                            // The row's date label comes from predictDate, not from updatetime.
                            temBean.time = DateUtil.getWeatherDate(
                                item.predictDate,
                                "MM月dd日"
                            )
                            forecast?.add(temBean)
                        }
                    }
                }
                "hf" -> {
                    // The same reset as the moji branch, applied to the hf data.
                    conditionBean = ConditionBean()
                    weather.hfData?.currentconditions?.let {
                        // An empty list leaves the fresh bean empty. Only the first current
                        // condition is used.
                        if (it.isNullOrEmpty()) return@let
                        val condition = it[0]
                        conditionBean?.address = address
                        conditionBean?.weatherIcon = getHFWeatherIcon(condition.weatherIcon)
                        // toInt truncates toward zero, so 21.7 gives "21°". A null anywhere in the
                        // chain produces "null°".
                        conditionBean?.temp = "${condition.temperature?.metric?.value?.toInt()}°"
                        conditionBean?.weatherText = condition.weatherText
                        val date = DateUtil.getWeatherDate(
                            condition.localObservationDateTime,
                            "MM月dd日"
                        )
                        val week = DateUtils.getWeekDay(condition.localObservationDateTime)
                        // HF timestamps carry an ISO-8601 offset, which the XXX pattern parses,
                        // for example "+08:00".
                        conditionBean?.time = "${date} ${week} ${DateUtils.dateToStr(
                            DateUtils.strToDate(
                                condition.localObservationDateTime,
                                "yyyy-MM-dd\'T\'HH:mm:ssXXX"
                            ), "HH:mm"
                        )}更新"

                    }
                    forecast = ArrayList()

                    weather.hfData?.forecastsDaily?.dailyForecasts?.let { forecastsDaily ->
                        if (forecastsDaily.isNullOrEmpty()) {
                            return@let
                        }
                        // This takes entries 1..4 and skips the first. A shorter list gives the
                        // days it has.
                        val subList = forecastsDaily.drop(1).take(4)

                        for (item in subList) {
                            val temBean = ForecastBean()
                            // Uses each day's own rise and set times. When either is null, isDay
                            // is false and the night icon is chosen.
                            val isDay = isDay(
                                item.sun?.rise,
                                item.sun?.set,
                                item.date,
                                "yyyy-MM-dd\'T\'HH:mm:ssXXX"
                            )
                            // The !! on day or night throws when the chosen half is missing.
                            temBean.weatherIcon = if (isDay) {
                                getHFWeatherIcon(item.day!!.icon)
                            } else {
                                getHFWeatherIcon(item.night!!.icon)
                            }
                            // Converts as Fahrenheit to Celsius and truncates. For example, 50 and
                            // 77 give "10～25°", while 30 gives -1.11, which truncates to "-1".
                            temBean.temp =
                                "${((item.temperature!!.minimum!!.value - 32) / 1.8).toInt()}～${((item.temperature!!.maximum!!.value - 32) / 1.8).toInt()}°"

                            temBean.time = DateUtil.getWeatherDate(
                                item.date,
                                "MM月dd日"
                            )
                            forecast?.add(temBean)
                        }
                    }

                }
            }
        }

        // conditionBean is non-null only after some branch has run in this process. Otherwise !!
        // throws here.
        conditionBean!!.isLocation = islocation
        val desktopWeatherBean = DesktopWeatherBean()
        desktopWeatherBean.condition = conditionBean
        desktopWeatherBean.forecast = forecast
        // The payload is stored before the broadcast so that whatever reacts to sendBocast can
        // read the new data through getDesktopWeather.
        MmkvUtil.set("weather_manager",Gson().toJson(desktopWeatherBean))
        WidgetActivity.sendBocast()
    }

    @JvmStatic
    fun getAqiIndexBg(index: Int): Int {
        // Same bands as getAqiIndexColor(Int). A negative index also gets the first drawable.
        return if (index in 0..50)
            return R.drawable.shape_aqi_one
        else if (index in 51..100)
            return R.drawable.shape_aqi_two
        else if (index in 101..150)
            return R.drawable.shape_aqi_three
        else if (index in 151..200)
            return R.drawable.shape_aqi_four
        else if (index in 201..300)
            return R.drawable.shape_aqi_five
        else {
            if (index > 300)
                return R.drawable.shape_aqi_six
            else {
                return R.drawable.shape_aqi_one
            }
        }
    }

    @JvmStatic
    fun getHFWeatherIcon(icon: Int): Int {
        // Codes not listed, such as 0, 9, 10, 27, 28 and 42, keep the ic_weather_icon_45 default.
        // Several codes share an icon; for example, 1 and 30 both map to ic_weather_icon_1.
        var wIc = R.mipmap.ic_weather_icon_45
        when(icon){
            1 -> {
                wIc = R.mipmap.ic_weather_icon_1
            }
            2,3,4,5->{
                wIc = R.mipmap.ic_weather_icon_3
            }
            6->{
                wIc = R.mipmap.ic_weather_icon_5
            }
            7->{
                wIc = R.mipmap.ic_weather_icon_6
            }
            8->{
                wIc = R.mipmap.ic_weather_icon_7
            }
            11->{
                wIc = R.mipmap.ic_weather_icon_21
            }
            12->{
                wIc = R.mipmap.ic_weather_icon_8
            }
            13,16->{
                wIc = R.mipmap.ic_weather_icon_9
            }
            14,17->{
                wIc = R.mipmap.ic_weather_icon_10
            }
            15->{
                wIc = R.mipmap.ic_weather_icon_22
            }
            18->{
                wIc = R.mipmap.ic_weather_icon_43
            }
            19,20,21,23->{
                wIc = R.mipmap.ic_weather_icon_34
            }
            22->{
                wIc = R.mipmap.ic_weather_icon_36
            }
            24->{
                wIc = R.mipmap.ic_weather_icon_39
            }
            25,26->{
                wIc = R.mipmap.ic_weather_icon_38
            }
            29 -> {
                wIc = R.mipmap.ic_weather_icon_29
            }
            30 -> {
                wIc = R.mipmap.ic_weather_icon_1
            }
            31 -> {
                wIc = R.mipmap.ic_weather_icon_7
            }
            32 -> {
                wIc = R.mipmap.ic_weather_icon_18
            }
            33 -> {
                wIc = R.mipmap.ic_weather_icon_2
            }
            34 -> {
                wIc = R.mipmap.ic_weather_icon_4
            }
            35,36,37,38 -> {
                wIc = R.mipmap.ic_weather_icon_5
            }
            39 -> {
                wIc = R.mipmap.ic_weather_icon_8
            }
            40 -> {
                wIc = R.mipmap.ic_weather_icon_10
            }
            41 -> {
                wIc = R.mipmap.ic_weather_icon_22
            }
            43 -> {
                wIc = R.mipmap.ic_weather_icon_12
            }
            44 -> {
                wIc = R.mipmap.ic_weather_icon_13
            }

        }


        return wIc
    }

    @JvmStatic
    fun getMojiWeatherIcon(icon: Int): Int {
        /*0	晴
        1	多云
        2	阴
        3	阵雨
        4	雷阵雨
        5	雷阵雨伴有冰雹
        6	雨夹雪
        7	小雨
        8	中雨
        9	大雨
        10	暴雨
        11	大暴雨
        12	特大暴雨
        13	阵雪
        14	小雪
        15	中雪
        16	大雪
        17	暴雪
        18	雾
        19	冻雨
        20	沙尘暴
        21	小雨-中雨
        22	中雨-大雨
        23	大雨-暴雨
        24	暴雨-大暴雨
        25	大暴雨-特大暴雨
        26	小雪-中雪
        27	中雪-大雪
        28	大雪-暴雪
        29	浮尘
        30	扬沙
        31	强沙尘暴
        32	飑
        33	龙卷风
        34	弱高吹雪
        35	轻雾
        36	霾
        37	雨雪天气
        38	阵雨夹雪
        39	强降雨
        40	强降雪
        41	雷雨
        42	雷雨伴有冰雹
        44	晴(夜晚)
        45	阴天（夜晚）
        46	多云（夜晚）*/

        return when (icon) {
            // Codes follow the table above, but the icon resource numbers are a separate scheme,
            // for example 1 maps to ic_weather_icon_5. Codes 11, 12, 21–28 and 37–43, and any code
            // above 46, fall to ic_weather_icon_45. Some codes share icons, such as 18 and 32, or
            // 20 and 36.
            0 -> R.mipmap.ic_weather_icon_1
            1 -> R.mipmap.ic_weather_icon_5
            2 -> R.mipmap.ic_weather_icon_7
            3 -> R.mipmap.ic_weather_icon_8
            4 -> R.mipmap.ic_weather_icon_22
            5 -> R.mipmap.ic_weather_icon_25
            6 -> R.mipmap.ic_weather_icon_29
            7 -> R.mipmap.ic_weather_icon_30
            8 -> R.mipmap.ic_weather_icon_31
            9 -> R.mipmap.ic_weather_icon_32
            10 -> R.mipmap.ic_weather_icon_33
            13 -> R.mipmap.ic_weather_icon_12
            14 -> R.mipmap.ic_weather_icon_34
            15 -> R.mipmap.ic_weather_icon_39
            16 -> R.mipmap.ic_weather_icon_36
            17 -> R.mipmap.ic_weather_icon_37
            18 -> R.mipmap.ic_weather_icon_14
            19 -> R.mipmap.ic_weather_icon_38
            20 -> R.mipmap.ic_weather_icon_16
            29, 35 -> R.mipmap.ic_weather_icon_17
            30 -> R.mipmap.ic_weather_icon_2
            31 -> R.mipmap.ic_weather_icon_6
            32 -> R.mipmap.ic_weather_icon_14
            33 -> R.mipmap.ic_weather_icon_9
            34 -> R.mipmap.ic_weather_icon_12
            36 -> R.mipmap.ic_weather_icon_16
            44 -> R.mipmap.ic_weather_icon_44
            45, 46 -> R.mipmap.ic_weather_icon_21
            else -> R.mipmap.ic_weather_icon_45
        }
    }

    /**
     * 空气质量提示
     * @param index
     */
    public fun getAqiTipContent(index: Int): String {
        // The bands match getAirQualityText up to 300, and every index above 300 gets the same
        // final tip. Values of 50 or below, negatives included, get the first tip.
        return if (index <= 50)
            return "空气质量令人满意，基本无空气污染，各类人群可正常活动"
        else if (index in 51..100)
            return "敏感人群应避免户外活动，以免出现呼吸道症状"
        else if (index in 101..150)
            return "对敏感人群不健康，且有轻度加剧，一般人群出现刺激症状"
        else if (index in 151..200)
            return "不健康，进一步加剧敏感人群症状，可能对一般人群心脏，呼吸系统有影响"
        else if (index in 201..300)
            return "非常不健康，一般人群会受到显著影响。敏感人群运动耐受度严重降低，所有人应该留在室内并减少户外活动"
        else {
            if (index > 300)
                return "健康人群运动耐受力降低，有明显强烈症状，建议儿童、老年人和病人应当留在室内，一般人群应避免户外活动"
            else {
                return ""
            }
        }
    }
}
