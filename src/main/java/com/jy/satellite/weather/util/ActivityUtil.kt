/*
 * Gives Java callers ActivityHelper through a static getInstance() call.
 */
package com.jy.satellite.weather.util

object ActivityUtil {
    @JvmStatic
    fun getInstance() = ActivityHelper
}
