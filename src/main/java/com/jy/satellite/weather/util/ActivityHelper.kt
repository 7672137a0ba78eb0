/*
 * Keeps the live activities in creation order, in a list that the lambdas passed in init add to
 * and remove from. getActivity searches that list by exact class, so subclasses do not match, and
 * finishActivity closes a given screen.
 */
package com.jy.satellite.weather.util

import android.app.Activity
import android.app.Application
import com.jy.satellite.weather.adapter.ActivityLifecycleCallbacksAdapter

/**
 * 记录当前存活的 Activity，由 Application 启动时注册
 */
object ActivityHelper {
    /**
     * Holds strong references until each activity's destroy callback removes it.
     */
    private val activities = mutableListOf<Activity>()

    fun init(application: Application) {
        activities.clear()
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksAdapter(
            onActivityCreated = { activity, _ -> activities.add(activity) },
            onActivityDestroyed = { activity -> activities.remove(activity) }
        ))
    }

    /**
     * 最近创建的该类 Activity，没有时为 null
     */
    fun getActivity(clazz: Class<out Activity>): Activity? =
        activities.lastOrNull { it.javaClass == clazz }

    /**
     * Skips activities that are already finishing, so finish is not requested twice.
     */
    fun finishActivity(activity: Activity) {
        if (!activity.isFinishing) activity.finish()
    }
}
