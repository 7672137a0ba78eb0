package com.jy.satellite.weather.calendarcore.utils

import com.nlf.calendar.Solar

object LunarUtil {
    /**
     * The lunar month name (e.g. "四月", "闰二月") and day name (e.g. "初三") of a Gregorian date.
     */
    fun solarToLunar(year: Int, month: Int, day: Int): Array<String> {
        val lunar = Solar.fromYmd(year, month, day).lunar
        return arrayOf(lunar.monthInChinese + "月", lunar.dayInChinese)
    }
}
