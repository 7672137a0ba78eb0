/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout, used by HomeCityWeatherFragment and
 * RefreshFinishTask; SmartRefreshLayout implements it.
 */
package com.scwang.smartrefresh.layout.api

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

interface RefreshLayout {
    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?): RefreshLayout

    fun finishRefresh(): RefreshLayout
}
