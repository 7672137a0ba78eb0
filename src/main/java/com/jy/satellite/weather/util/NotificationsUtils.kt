/*
 * Checks whether notifications are allowed for the whole app and for one channel.
 */
package com.jy.satellite.weather.util

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationsUtils {
    /**
     * App-wide switch only; a single blocked channel does not make this false.
     */
    @JvmStatic
    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * 该渠道未被关闭时为 true；渠道尚未创建时也算开启
     */
    @JvmStatic
    fun checkNotificationsChannelEnabled(context: Context, channelId: String): Boolean {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A channel id that was never created has no record here and counts as enabled.
        val channel = manager.getNotificationChannel(channelId) ?: return true
        // IMPORTANCE_NONE is what a channel blocked by the user reports.
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}
