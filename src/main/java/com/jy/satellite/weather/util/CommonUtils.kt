/*
 * Touch handling for a horizontal scroller placed inside a vertical scroller.
 */
package com.jy.satellite.weather.util

import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

object CommonUtils {
    /**
     * 横向滑动的 horizontalView 在竖直滚动的页面里：横向拖动时不让父布局拦截；
     * verticalView 不再参与嵌套滚动，随页面一起滚动
     */
    @JvmStatic
    fun solveScrollConflict(horizontalView: View?, verticalView: View?) {
        // Shared by all events of the one listener; each ACTION_DOWN resets them.
        var downX = 0f
        var downY = 0f
        horizontalView?.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    // The parent is blocked from intercepting until the gesture's direction is
                    // known.
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE ->
                    v.parent?.requestDisallowInterceptTouchEvent(abs(event.x - downX) >= abs(event.y - downY))
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    v.parent?.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves the view's own touch handling intact.
            false
        }
        verticalView?.isNestedScrollingEnabled = false
    }
}
