/*
 * Checks the usage access permission: whether its settings page exists on the device, and whether
 * the app op is granted to this app.
 */
package com.jy.satellite.weather.util

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.provider.Settings

object LockUtil {
    /**
     * 系统有“使用情况访问权限”设置页时为 true
     */
    @JvmStatic
    fun isNoOption(context: Context): Boolean =
        context.packageManager.queryIntentActivities(
            Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), PackageManager.MATCH_DEFAULT_ONLY
        ).isNotEmpty()

    /**
     * 本应用已获得“使用情况访问权限”时为 true
     */
    @JvmStatic
    fun isStatAccessPermissionSet(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // From Android 10 the string form of checkOpNoThrow is deprecated, so unsafeCheckOpNoThrow
        // is used there. Both return the op mode without throwing.
        val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        } else {
            @Suppress("DEPRECATION")
            appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        }
        // MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all count as not granted.
        return mode == AppOpsManager.MODE_ALLOWED
    }
}
