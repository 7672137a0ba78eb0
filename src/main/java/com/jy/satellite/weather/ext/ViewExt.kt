/*
 * clickEnable keeps each view's last accepted click time in a WeakHashMap, so an entry can be
 * dropped once its view is no longer referenced elsewhere; hideSoftInput closes the keyboard for
 * the view's window.
 */
package com.jy.satellite.weather.ext

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.util.WeakHashMap

private const val CLICK_INTERVAL = 500L
private val lastClickTimes = WeakHashMap<View, Long>()

/**
 * 同一个 view 距上次有效点击不足 interval ms（默认 500）时返回 false
 */
fun clickEnable(view: View, interval: Long = CLICK_INTERVAL): Boolean {
    val now = SystemClock.elapsedRealtime()
    val last = lastClickTimes[view]
    if (last != null && now - last < interval) return false
    // Only accepted clicks reset the time: with taps 300 ms apart, every second one passes.
    lastClickTimes[view] = now
    return true
}

fun hideSoftInput(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}
