/*
 * Android service that creates a one-thread scheduler in onCreate, runs a repeating task on it,
 * and shuts the scheduler down in onDestroy. onBind returns null, so clients that try to bind get
 * no interface.
 */
package com.jy.satellite.weather.appwidget

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class WidgetServiceImpl:Service() {
    /**
     * Set in onCreate and reset to null in onDestroy after shutdown.
     */
    var scheduledExecutorService: ScheduledExecutorService?=null
    override fun onCreate() {
        Log.i("mw","创建Service")
        super.onCreate()
        scheduledExecutorService= Executors.newScheduledThreadPool(1)
        // The first run starts at once, and each later run starts 5000 ms after the previous one
        // finishes.
        scheduledExecutorService?.scheduleWithFixedDelay(Runnable {
        }, 0, 5000, TimeUnit.MILLISECONDS)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        if (scheduledExecutorService!=null){
            // shutdown lets a run already in progress finish, but no further runs are scheduled.
            scheduledExecutorService!!.shutdown()
            scheduledExecutorService=null
            Log.i("mw","注消scheduledExecutorService")
        }
        super.onDestroy()
    }
}
