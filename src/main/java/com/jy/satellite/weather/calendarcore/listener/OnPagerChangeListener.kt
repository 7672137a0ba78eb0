package com.jy.satellite.weather.calendarcore.listener

interface OnPagerChangeListener {
    /**
     * date holds the year and 1-based month of the page now shown.
     */
    fun onPagerChanged(position: Int, date: IntArray)
}
