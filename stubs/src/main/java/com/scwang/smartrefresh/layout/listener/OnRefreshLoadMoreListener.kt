/*
 * Stand-in for SmartRefreshLayout 1.x's refresh listeners, used by HomeCityWeatherFragment.
 * SmartRefreshLayout calls onRefresh when the user pulls down; it has no load-more gesture, so
 * onLoadMore is never called.
 */
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

interface OnRefreshListener {
    fun onRefresh(refreshLayout: RefreshLayout)
}

interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: RefreshLayout)
}

interface OnRefreshLoadMoreListener : OnRefreshListener, OnLoadMoreListener
