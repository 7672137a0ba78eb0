/*
 * Records in MMKV, under the key "windown", whether the observed lifecycle is currently between
 * start and pause. This happens only once the observer has been added to a Lifecycle.
 */
package com.jy.satellite.weather.receiver

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.jy.satellite.weather.util.MmkvUtil

// "windown" 记录应用当前是否处于前台
class LifecycleChecker:LifecycleObserver {
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    private fun onAppBackground() {
        MmkvUtil.set("windown",false)
    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private fun onAppBackgroundTwo() {
        MmkvUtil.set("windown",false)
    }
    /**
     * Leaving the foreground fires ON_PAUSE and then ON_STOP, so the flag turns false at pause.
     * Returning fires ON_START and then ON_RESUME, and both set it true.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    private fun onAppBackgroundThree() {
        MmkvUtil.set("windown",false)
    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    private fun onAppForeground() {
        MmkvUtil.set("windown",true)
    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    private fun onAppForegroundTwo() {
        MmkvUtil.set("windown",true)
    }
}
