/*
 * Shows exactly one of four state views for a page. convert takes a LoadPageStatus, fetches the
 * loading, fail, empty and no-network views from the subclass's getters, makes the matching one
 * VISIBLE and sets the other three to GONE. Subclasses decide where the views come from.
 * getRootView is declared here but convert never calls it.
 */
package com.jy.satellite.weather.view.loadpage

import android.app.Activity
import android.view.View

abstract class BasePageViewForStatus {

    abstract fun getRootView(activity: Activity): View
    abstract fun getLoadingView(view: LoadPageViewForStatus): View
    abstract fun getLoadFailView(view: LoadPageViewForStatus): View
    abstract fun getLoadEmptyView(view:LoadPageViewForStatus): View
    abstract fun getLoadNoNetView(view:LoadPageViewForStatus): View

    /**
     * Every branch calls all four getters on each call, so they run four times per status change.
     * If two getters return the same View, the later setVisible call in the branch decides its
     * visibility.
     */
    open fun convert(view: LoadPageViewForStatus, status: LoadPageStatus) {
        when (status) {
            LoadPageStatus.Loading -> {
                setVisible(getLoadingView(view), true)
                setVisible(getLoadFailView(view), false)
                setVisible(getLoadEmptyView(view), false)
                setVisible(getLoadNoNetView(view), false)
            }
            LoadPageStatus.Fail -> {
                setVisible(getLoadingView(view), false)
                setVisible(getLoadFailView(view), true)
                setVisible(getLoadEmptyView(view), false)
                setVisible(getLoadNoNetView(view), false)
            }
            LoadPageStatus.Empty -> {
                setVisible(getLoadingView(view), false)
                setVisible(getLoadFailView(view), false)
                setVisible(getLoadEmptyView(view), true)
                setVisible(getLoadNoNetView(view), false)
            }
            LoadPageStatus.NoNet -> {
                setVisible(getLoadingView(view), false)
                setVisible(getLoadFailView(view), false)
                setVisible(getLoadEmptyView(view), false)
                setVisible(getLoadNoNetView(view), true)
            }
        }
    }

    private fun setVisible(view: View, isVisible: Boolean) {
        // GONE rather than INVISIBLE, so hidden state views take up no layout space.
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
