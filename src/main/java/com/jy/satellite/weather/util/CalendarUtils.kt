/*
 * Calendar helpers that take 1-based months.
 */
package com.jy.satellite.weather.util

import java.util.Calendar

object CalendarUtils {
    /**
     * 一年中的第几周（周一为一周之始，ISO 8601）
     */
    @JvmStatic
    fun getNumberWeek(year: Int, month: Int, day: Int): Int {
        val c = Calendar.getInstance()
        // Clearing zeroes the time fields, so only the given date counts.
        c.clear()
        c.firstDayOfWeek = Calendar.MONDAY
        // A Monday start and a four-day first week give ISO numbering: 2021-01-01, a Friday, falls
        // in week 53 of the previous year.
        c.minimalDaysInFirstWeek = 4
        c.set(year, month - 1, day)
        return c.get(Calendar.WEEK_OF_YEAR)
    }

    @JvmStatic
    fun getLastDayOfMonth(year: Int, month: Int): Int {
        val c = Calendar.getInstance()
        c.clear()
        c.set(year, month - 1, 1)
        // Real length of the month, leap years included: (2024, 2) gives 29.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
