/*
 * Single process-wide instance, created eagerly, that collects activities through weak references
 * so the list does not keep them alive.
 */
package com.jy.satellite.weather.util

import android.app.Activity
import java.lang.ref.WeakReference

class VideoActivityUtil private constructor() {
    private val activities = mutableListOf<WeakReference<Activity>>()

    fun addActivity(activity: Activity) {
        activities.add(WeakReference(activity))
    }

    companion object {
        private val instance = VideoActivityUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
