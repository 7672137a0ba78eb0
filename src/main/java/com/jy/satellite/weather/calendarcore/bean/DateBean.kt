package com.jy.satellite.weather.calendarcore.bean

/**
 * A day of the month view; solar holds year, 1-based month and day.
 */
class DateBean(val solar: IntArray)
