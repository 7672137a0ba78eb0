/*
 * Spells non-negative integers in Chinese numerals, grouping by 万.
 */
package com.jy.satellite.weather.util

object FormatTest {
    private const val DIGITS = "零一二三四五六七八九"
    private val UNITS = arrayOf("", "十", "百", "千")
    private val POW10 = intArrayOf(1, 10, 100, 1000)

    /**
     * 整数转中文数字，如 4721 -> "四千七百二十一"，1005 -> "一千零五"
     */
    @JvmStatic
    fun foematInteger(num: Int): String {
        if (num == 0) return "零"
        // Numbers from 10000 up split into a 万 part and the lower four digits. A lower part under
        // 1000 gets a leading 零, so 120005 gives "一十二万零五".
        if (num >= 10000) {
            val low = num % 10000
            return foematInteger(num / 10000) + "万" + when {
                low == 0 -> ""
                low < 1000 -> "零" + foematInteger(low)
                else -> foematInteger(low)
            }
        }
        val sb = StringBuilder()
        var zero = false
        for (i in 3 downTo 0) {
            val d = num / POW10[i] % 10
            if (d == 0) {
                // The flag is set only once a digit has been written, so leading zeros add nothing
                // and a run of inner zeros becomes a single 零. Trailing zeros add nothing, as in
                // 1000 giving "一千".
                zero = sb.isNotEmpty()
            } else {
                if (zero) sb.append('零')
                zero = false
                sb.append(DIGITS[d]).append(UNITS[i])
            }
        }
        return sb.toString()
    }
}
