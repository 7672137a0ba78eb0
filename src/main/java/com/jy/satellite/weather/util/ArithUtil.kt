/*
 * Division and rounding on exact decimals, both rounding half up.
 */
package com.jy.satellite.weather.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 用 BigDecimal 做精确的除法与四舍五入
 */
object ArithUtil {
    private const val DEF_DIV_SCALE = 10

    /**
     * BigDecimal.valueOf keeps a double's short decimal form, so div(10.0, 3.0, 2) is 3.33. A zero
     * divisor throws ArithmeticException.
     */
    @JvmStatic
    @JvmOverloads
    fun div(v1: Double, v2: Double, scale: Int = DEF_DIV_SCALE): Double =
        BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).toDouble()

    /**
     * round(2.345, 2) gives 2.35 because valueOf reads 2.345 exactly.
     */
    @JvmStatic
    fun round(v: Double, scale: Int): Double =
        BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).toDouble()
}
