/*
 * Stand-in for SmartRefreshLayout 1.x (only 2.x is served, under another package), used from the
 * home weather page layout and HomeCityWeatherFragment. It is an androidx SwipeRefreshLayout
 * around one content child: pulling down shows the spinner and calls onRefresh(this), and
 * finishRefresh() hides the spinner.
 */
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

open class SmartRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs), RefreshLayout {
    private var refreshLoadMoreListener: OnRefreshLoadMoreListener? = null

    init {
        setOnRefreshListener { refreshLoadMoreListener?.onRefresh(this) }
    }

    override fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?): RefreshLayout {
        refreshLoadMoreListener = listener
        return this
    }

    override fun finishRefresh(): RefreshLayout {
        isRefreshing = false
        return this
    }
}
