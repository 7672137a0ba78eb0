/*
 * Listens for NestedScrollView scroll changes, keeping a last scroll offset that starts at 0 and a
 * height of 170 dp converted to pixels.
 */
package com.jy.satellite.weather.ui.home

import androidx.core.widget.NestedScrollView

import com.jy.satellite.weather.util.ScreenUtil

class ScrollChangeListener : NestedScrollView.OnScrollChangeListener {
    var lastScrollY = 0
    var h = ScreenUtil.dp2px(170F)
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
    }
}
