/*
 * Wraps RefreshLayout.finishRefresh in a Runnable so that ending a refresh can be handed to code
 * that runs Runnables.
 */
package com.jy.satellite.weather.ui.home

import com.scwang.smartrefresh.layout.api.RefreshLayout

internal class RefreshFinishTask(private val refreshLayout: RefreshLayout) : Runnable {
    override fun run() {
        refreshLayout.finishRefresh()
    }
}
