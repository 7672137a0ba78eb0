/*
 * Turns the current Wi-Fi RSSI into one of four Chinese strength labels.
 */
package com.jy.satellite.weather.util

import android.content.Context
import android.net.wifi.WifiManager

object NetSpeedUtils {
    /**
     * 当前 Wi-Fi 的信号强度：强、较强、较弱、弱
     */
    @JvmStatic
    fun getWifiStrength(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // With 4 levels, calculateSignalLevel returns 0 to 3, and level 0 falls to the else branch
        // as 弱.
        return when (WifiManager.calculateSignalLevel(wifiManager.connectionInfo.rssi, 4)) {
            3 -> "强"
            2 -> "较强"
            1 -> "较弱"
            else -> "弱"
        }
    }
}
