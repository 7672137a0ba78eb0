/*
 * Supplies the load-more footer for a list adapter by inflating one layout and handing the base
 * load-more view the four child views it switches between for the loading, complete, end and
 * failed states. Each id looked up below must exist in the layout inflated by getRootView.
 */
package com.jy.satellite.weather.view.roundview

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R

class CustomLoadMoreView : BaseLoadMoreView() {

    override fun getRootView(parent: ViewGroup): View {
        // Inflated against the parent without attaching, so the adapter decides where the footer
        // row goes.
        return parent.getItemView(R.layout.brvah_quick_view_load_more)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }
}
