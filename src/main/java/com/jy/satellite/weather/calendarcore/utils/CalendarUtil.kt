package com.jy.satellite.weather.calendarcore.utils

import java.util.Calendar

object CalendarUtil {
    const val MIN_YEAR = 1900
    const val MAX_YEAR = 2100

    /**
     * Today as year, 1-based month and day.
     */
    fun getCurrentDate(): IntArray {
        val calendar = Calendar.getInstance()
        return intArrayOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * "2024.5" or "2024.5.10" to its numbers.
     */
    fun strToArray(date: String): IntArray = date.split(".").map { it.trim().toInt() }.toIntArray()

    fun getMonthDays(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * Weekday of the month's first day, 0 for Sunday to 6 for Saturday.
     */
    fun getFirstWeekDay(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return calendar.get(Calendar.DAY_OF_WEEK) - 1
    }
}
