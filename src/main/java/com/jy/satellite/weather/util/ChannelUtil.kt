/*
 * Reads the distribution channel name from the app manifest.
 */
package com.jy.satellite.weather.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    private const val DEFAULT_CHANNEL = "official"

    /**
     * 渠道号取自清单 meta-data UMENG_CHANNEL，没有时为 "official"
     */
    @JvmStatic
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // Non-string values are turned into text. A missing bundle, a missing key or an empty
            // value all give the default.
            info.metaData?.get("UMENG_CHANNEL")?.toString()?.takeIf { it.isNotEmpty() } ?: DEFAULT_CHANNEL
        } catch (e: PackageManager.NameNotFoundException) {
            // A failed lookup of the app's own package also gives the default.
            DEFAULT_CHANNEL
        }
    }
}
