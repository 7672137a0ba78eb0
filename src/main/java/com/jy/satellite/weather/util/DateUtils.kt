/*
 * Date parsing, formatting and weekday helpers built on SimpleDateFormat and Calendar, in the
 * default locale and time zone. String inputs are read from their first ten characters as
 * yyyy-MM-dd, so any time part is ignored.
 */
package com.jy.satellite.weather.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {
    /**
     * Index 0 is Sunday, which matches Calendar.DAY_OF_WEEK minus 1.
     */
    private val WEEKS = arrayOf("日", "一", "二", "三", "四", "五", "六")

    /**
     * 按 format 解析日期，空值或格式不符时抛出异常
     */
    @JvmStatic
    fun strToDate(str: String?, format: String): Date =
        SimpleDateFormat(format, Locale.getDefault()).parse(str)

    /**
     * A new formatter is made on each call, since SimpleDateFormat keeps mutable state.
     */
    @JvmStatic
    fun dateToStr(date: Date, format: String): String =
        SimpleDateFormat(format, Locale.getDefault()).format(date)

    @JvmStatic
    fun toLocaleString(date: Date, format: String): String = dateToStr(date, format)

    /**
     * 取字符串开头的 yyyy-MM-dd 日期，按 format 输出，如 "2024-03-05 08:00:00" -> "03月05日"
     */
    @JvmStatic
    fun getWeatherDate(str: String?, format: String): String {
        if (str.isNullOrEmpty()) return ""
        // Input shorter than ten characters, or not in yyyy-MM-dd form, makes strToDate throw.
        return dateToStr(strToDate(str.take(10), "yyyy-MM-dd"), format)
    }

    /**
     * 本地时区下自 1970-01-01 起的天数
     */
    @JvmStatic
    fun getDayInt(date: Date?): Int {
        // A null date throws NullPointerException.
        val time = date!!.time
        // Adding the zone offset moves the day boundary to local midnight, and floorDiv keeps
        // dates before 1970 rounding down. In UTC+8, 00:30 on 2024-01-01 local time is 16:30 UTC
        // the day before, but it still counts as 2024-01-01.
        return Math.floorDiv(time + TimeZone.getDefault().getOffset(time), 86400000L).toInt()
    }

    /**
     * end 比 start 晚的天数，按日历日计算
     */
    @JvmStatic
    fun getIntervalDaysByDate(start: Date?, end: Date?): Int = getDayInt(end) - getDayInt(start)

    /**
     * 星期几，如 "星期三"
     */
    @JvmStatic
    fun getWeek(year: Int, month: Int, day: Int): String = getWeek(strToDate("$year-$month-$day", "yyyy-M-d"))

    /**
     * Null input reaches parse as null and throws.
     */
    @JvmStatic
    fun getWeek(str: String?): String = getWeek(strToDate(str?.take(10), "yyyy-MM-dd"))

    private fun getWeek(date: Date): String {
        val c = Calendar.getInstance()
        c.time = date
        return "星期" + WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /**
     * 周几，如 "周三"
     */
    @JvmStatic
    fun getWeekDay(str: String?): String = getWeek(str).replace("星期", "周")

    /**
     * 时长（毫秒）转为 "HH:mm:ss"
     */
    @JvmStatic
    fun formatTime(millis: Long): String {
        val seconds = millis / 1000
        // 3,725,000 ms is 3725 s and gives "01:02:05"; hours past 99 just print more digits.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
