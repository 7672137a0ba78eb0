/*
 * Finishes any running MainActivity and shows itself full screen with a transparent status bar. On
 * create, the activity registers with VideoActivityUtil. On Lollipop and above it lays its content
 * out behind the status bar and makes that bar transparent. It then runs initView, which looks up
 * MainActivity through ActivityUtil and finishes it. mHandler posts to the main looper, and its
 * queue is cleared in onDestroy.
 */
package com.jy.satellite.weather.ui.home

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import com.jy.satellite.weather.ui.MainActivity
import com.jy.satellite.weather.util.ActivityUtil
import com.jy.satellite.weather.util.VideoActivityUtil

class VideoActivity : BaseAdActivity() {

    companion object {

    }

    var isClose: Boolean = false

    var mHandler: Handler = Handler(Looper.getMainLooper())

    fun initView(savedInstanceState: Bundle?) {
        try {
            // Any exception from the lookup or the finish is swallowed, so a failure leaves
            // MainActivity open and creation carries on.
            var mainActivity: Activity? = ActivityUtil.getInstance().getActivity(MainActivity::class.java)
            if (mainActivity != null) {
                ActivityUtil.getInstance().finishActivity(mainActivity)
            }
        } catch (e: Exception) {
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VideoActivityUtil.getInstance().addActivity(this)
        //修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        }
        initView(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message on this handler, so none runs
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

}
