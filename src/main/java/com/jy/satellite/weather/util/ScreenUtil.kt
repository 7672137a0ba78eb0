/*
 * Converts dp to px, rounding to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5.
 */
package com.jy.satellite.weather.util

import android.content.res.Resources

object ScreenUtil {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
