/*
 * Click listener wrapper that calls OnEvent only when clickEnable allows the click.
 */
package com.jy.satellite.weather.util

import android.view.View
import com.jy.satellite.weather.ext.clickEnable

object RxUtils {
    interface OnEvent {
        fun onEventClick()
    }

    /**
     * 点击事件，过滤掉连续的快速重复点击
     */
    @JvmStatic
    @JvmOverloads
    fun doubleClick(view: View?, onEvent: OnEvent, seconds: Long = 1) {
        view?.setOnClickListener {
            // seconds becomes a millisecond window for clickEnable: the default of 1 gives 1000.
            if (clickEnable(it, seconds * 1000)) onEvent.onEventClick()
        }
    }
}
