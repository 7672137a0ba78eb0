/*
 * Random integers and number text with one decimal place.
 */
package com.jy.satellite.weather.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Random

object NumberUtils {
    /**
     * Shared generator. randomNum(3, 5) draws nextInt(3), which is 0 to 2, and adds 3. A max below
     * min makes nextInt throw.
     */
    private val random = Random()

    /**
     * [min, max] 之间的随机整数，两端都包含
     */
    @JvmStatic
    fun randomNum(min: Int, max: Int): Int = min + random.nextInt(max - min + 1)

    /**
     * 保留一位小数的文本，如 3.25 -> "3.3"
     */
    @JvmStatic
    fun getDoubleNum(num: Double): String =
        BigDecimal.valueOf(num).setScale(1, RoundingMode.HALF_UP).toPlainString()
}
