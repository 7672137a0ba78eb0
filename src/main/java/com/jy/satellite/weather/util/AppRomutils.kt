/*
 * Reads vendor-specific permission states and opens the matching settings pages. vivo states come
 * from a content provider row for this package. MIUI states come from AppOpsManager op codes
 * checked through reflection, and the rest come from public platform APIs. Every settings jump
 * goes through start, which falls back to this app's details page when the vendor page is missing.
 * Failed lookups turn into defaults (null, -1 or false) instead of exceptions.
 */
package com.jy.satellite.weather.util

import android.app.Activity
import android.app.AppOpsManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.os.PowerManager
import android.provider.Settings

/**
 * 各厂商 ROM 的权限查询与设置页跳转（悬浮窗、锁屏显示、后台弹出界面、电池优化）
 */
object AppRomutils {
    /**
     * Base provider URI; queryVivo appends a table name to it.
     */
    private const val VIVO_PERMISSION = "content://com.vivo.permissionmanager.provider.permission/"
    /**
     * Op codes passed as they are to checkOpNoThrow through checkMiuiOp.
     */
    private const val MIUI_OP_SHOW_WHEN_LOCKED = 10020
    private const val MIUI_OP_BACKGROUND_START_ACTIVITY = 10021

    /**
     * Public overlay check, also used as the fallback when vivo's own record is not found.
     */
    @JvmStatic
    fun checkFloatPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    /**
     * vivo 悬浮窗权限：0 已开启，1 未开启；查不到 vivo 的记录时按系统的悬浮窗权限
     */
    @JvmStatic
    fun getFloatPermissionStatus(context: Context): Int =
        queryVivo(context, "float_window_apps", "currentmode")
            ?: if (checkFloatPermission(context)) 0 else 1

    /**
     * vivo 锁屏显示权限：0 已开启，1 未开启，-1 查不到
     */
    @JvmStatic
    fun getVivoLockStatus(context: Context): Int =
        queryVivo(context, "control_locked_screen_action", "currentstate") ?: -1

    /**
     * vivo 后台弹出界面权限：0 已开启，1 未开启，-1 查不到
     */
    @JvmStatic
    fun getvivoBgStartActivityPermissionStatus(context: Context): Int =
        queryVivo(context, "start_bg_activity", "currentstate") ?: -1

    /**
     * true only when the op's mode is MODE_ALLOWED. Where the reflective call fails, it reports
     * false.
     */
    @JvmStatic
    fun canShowLockView(context: Context): Boolean = checkMiuiOp(context, MIUI_OP_SHOW_WHEN_LOCKED)

    @JvmStatic
    fun canBackgroundStart(context: Context): Boolean = checkMiuiOp(context, MIUI_OP_BACKGROUND_START_ACTIVITY)

    @JvmStatic
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        // true when this package is exempt from battery optimisation.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * 当前动态壁纸是本应用的；载入不了 WallpaperManager 的宿主（Robolectric 4.18.1 的 SDK 35）按未设置
     */
    @JvmStatic
    fun isWallpaperSet(context: Context): Boolean = try {
        // A static wallpaper has no wallpaperInfo; the null compares unequal to the package name,
        // so the result is false.
        WallpaperManager.getInstance(context).wallpaperInfo?.packageName == context.packageName
    } catch (e: LinkageError) {
        false
    }

    @JvmStatic
    fun requestFloatPermission(activity: Activity) {
        // Opens the overlay permission page scoped to this package through start, so a missing
        // page falls back to the app details page.
        start(activity, Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)))
    }

    @JvmStatic
    fun goVivoMainager(context: Context) {
        // Vendor action with the package name as an extra; start resolves it or replaces it.
        start(context, Intent("permission.intent.action.softPermissionDetail").putExtra("packagename", context.packageName))
    }

    @JvmStatic
    fun goMiMainager(context: Context) {
        start(context, Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.packageName))
    }

    /**
     * 打开 intent，没有对应页面时打开本应用的详情设置页
     */
    private fun start(context: Context, intent: Intent) {
        // A non-Activity context needs a new task for startActivity to work.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When no activity answers the vendor action, the same intent is turned into this app's
        // details page, and its extras stay on it.
        if (intent.resolveActivity(context.packageManager) == null) {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:" + context.packageName)
        }
        try {
            // Any exception from startActivity is printed and dropped, so callers get neither a
            // result nor an error.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the column value from the first row matching this package. It returns null when the
     * provider is absent, no row matches, the column is missing or the query throws. use closes
     * the cursor in every case.
     */
    private fun queryVivo(context: Context, table: String, column: String): Int? = try {
        context.contentResolver.query(
            Uri.parse(VIVO_PERMISSION + table), null, "pkgname = ?", arrayOf(context.packageName), null
        )?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(cursor.getColumnIndexOrThrow(column)) else null
        }
    } catch (e: Exception) {
        null
    }

    private fun checkMiuiOp(context: Context, op: Int): Boolean = try {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val method = AppOpsManager::class.java.getMethod(
            "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
        )
        // Maps the returned mode to true only for MODE_ALLOWED. Any reflection or cast failure
        // lands in the catch as false.
        method.invoke(appOps, op, Process.myUid(), context.packageName) as Int == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        false
    }
}
