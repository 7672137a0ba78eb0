package com.jy.satellite.weather.view.loadpage

import android.app.Activity
import android.widget.FrameLayout

/**
 * Holds the root view of a BasePageViewForStatus and shows the view of the status it is given.
 */
class LoadPageViewForStatus(activity: Activity, private val pageView: BasePageViewForStatus) :
    FrameLayout(activity) {

    init {
        addView(pageView.getRootView(activity))
    }

    fun setStatus(status: LoadPageStatus) {
        pageView.convert(this, status)
    }
}
