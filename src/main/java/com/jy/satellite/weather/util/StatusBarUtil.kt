/*
 * Status bar helpers: they read its height, pad a top bar below it, and set a transparent bar with
 * dark icons.
 */
package com.jy.satellite.weather.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

/**
 * 沉浸式状态栏：内容画到状态栏下，顶部栏用 setPaddingSmart 让出状态栏高度
 */
object StatusBarUtil {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Framework dimen lookup; the height is 0 when the resource is not found.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * 顶部加上状态栏高度的内边距；固定高度的 view 同时加高
     */
    @JvmStatic
    fun setPaddingSmart(context: Context, view: View?) {
        view ?: return
        val height = getStatusBarHeight(context)
        val lp = view.layoutParams
        // Only a fixed height is raised, so the added padding does not squeeze the content. A 48px
        // bar with a 24px status bar becomes 72px, while match_parent and wrap_content are
        // negative and left as they are. Each call adds the height again.
        if (lp != null && lp.height > 0) lp.height += height
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /**
     * 透明状态栏，深色图标
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun darkMode(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        // Existing flags are kept by OR-ing. LAYOUT_FULLSCREEN draws content under the bar, and
        // LIGHT_STATUS_BAR makes its icons dark.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
