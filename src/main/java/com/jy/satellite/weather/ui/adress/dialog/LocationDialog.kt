/*
 * Shows a small location-status dialog whose content is switched by setState between locating,
 * success and failure. Locating shows an animated image, a black status line and a faded cancel
 * label. Success and failure reuse that label as the result text, and either one starts a
 * one-second timer that closes the dialog. The timer is shared state: each new close cancels any
 * earlier one, and destroying the fragment cancels it too.
 */
package com.jy.satellite.weather.ui.adress.dialog

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.jy.satellite.weather.R
import java.util.Timer
import java.util.TimerTask

class LocationDialog : BaseDialogFragment() {

    /**
     * State codes for setState; any other value matches no branch and leaves the view unchanged.
     */
    companion object {
        const val TYPE_LOCATION = 1         //正在定位
        const val TYPE_SUCCESS = 2         //定位成功
        const val TYPE_FAILED = 3          //定位失败
    }

    /**
     * The single pending auto-close, or null when none is scheduled.
     */
    private var timer: Timer? = null

    override fun onStart() {
        super.onStart()
        // Fixes the window at 182dp wide with wrapping height, then assigns the attributes back so
        // the window applies them.
        dialog?.window?.attributes?.also {
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.width = SizeUtils.dp2px(182f)
            dialog?.window?.attributes = it
        }
    }

    /**
     * The address is only shown for TYPE_SUCCESS. requireView throws if the view is not created
     * yet, and the catch below swallows that.
     */
    fun setState(type: Int, address: String = "") {
        try {
            when (type) {
                TYPE_LOCATION -> {
                    // The image load is skipped once the host activity is destroyed.
                    activity?.let { activity ->
                        if (!activity.isDestroyed) {
                            Glide.with(this).load(R.mipmap.ic_location_gif)
                                    .into(requireView().findViewById<ImageView>(R.id.imageView))
                        }
                    }
                    requireView().findViewById<TextView>(R.id.tvLocation)?.run {
                        text = "正在定位..."
                        visibility = View.VISIBLE
                        setTextColor(Color.BLACK)
                    }
                    requireView().findViewById<TextView>(R.id.tvCancel)?.run {
                        text = "取消"
                        alpha = 0.4f
                    }
                }
                TYPE_SUCCESS -> {
                    activity?.let { activity ->
                        if (!activity.isDestroyed) {
                            Glide.with(this).load(R.mipmap.ic_location_success)
                                    .into(requireView().findViewById<ImageView>(R.id.imageView))
                        }
                    }
                    requireView().findViewById<TextView>(R.id.tvLocation)?.run {
                        text = address
                        visibility = View.VISIBLE
                        setTextColor(Color.parseColor("#4F9AFF"))
                    }
                    // On success the cancel label shows the result at full opacity instead of
                    // acting as a faint cancel hint.
                    requireView().findViewById<TextView>(R.id.tvCancel)?.run {
                        text = "定位成功"
                        alpha = 1f
                    }
                    // Success and failure both close the dialog on their own one second later.
                    startCloseTimer()
                }
                TYPE_FAILED -> {
                    Log.i("LocationUtils", Thread.currentThread().name)
                    activity?.let { activity ->
                        if (!activity.isDestroyed) {
                            Glide.with(activity).load(R.mipmap.ic_location_failed)
                                    .into(requireView().findViewById<ImageView>(R.id.imageView))
                        }
                    }
                    requireView().findViewById<TextView>(R.id.tvLocation)?.run {
                        visibility = View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.tvCancel)?.run {
                        text = "定位失败"
                        alpha = 1f
                    }
                    startCloseTimer()
                }
            }

        } catch (e: Exception) {
            // view may already be gone; state update is skipped
        }
    }

    /**
     * Any earlier timer is cancelled first, so only one close is ever pending. For example, a
     * success call and then a failure call 0.5s later close the dialog 1s after the failure, not
     * 1s after the success.
     */
    private fun startCloseTimer() {
        cancelTimer()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // The dialog is only dismissed while the fragment still has a fragment manager. This
                // runs on the timer's thread, maybe after the host state is saved, so state loss is
                // allowed.
                fragmentManager?.let {
                    dismissAllowingStateLoss()
                }
                // Ends the timer thread after its single run.
                timer?.cancel()
            }
        }, 1000)
    }

    /**
     * The timer is cleared so a later startCloseTimer begins fresh.
     */
    private fun cancelTimer() {
        timer?.run {
            cancel()
            timer = null
        }
    }

    /**
     * Shows the locating image before any setState call. The cancel label closes the dialog in
     * every state.
     */
    override fun initWidget() {
        super.initWidget()

        Glide.with(this).load(R.mipmap.ic_location_gif)
                .into(requireView().findViewById<ImageView>(R.id.imageView))
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Stops a pending close from firing after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_location
    }
}
