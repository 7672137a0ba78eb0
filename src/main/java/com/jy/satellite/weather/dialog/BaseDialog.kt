/*
 * Subclasses supply the layout id, the window width as a fraction of the screen and optional enter
 * and exit animators; onCreate builds an untitled, transparent window from them and then calls
 * init(). dismiss() plays the exit animator first and closes the dialog only when it ends.
 */
package com.jy.satellite.weather.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

abstract class BaseDialog(context: Context) : Dialog(context) {

    protected val mcontext: Context = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // A scale of 0.8 on a 1080 px wide screen gives 864 px.
            setLayout(
                (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.start()
    }

    override fun dismiss() {
        // Without an exit animator the dialog closes at once.
        val exit = setExitAnim() ?: return super.dismiss()
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The qualified super call closes the window without re-entering this override.
                super@BaseDialog.dismiss()
            }
        })
        exit.start()
    }

    protected abstract fun init()

    protected abstract fun getContentViewId(): Int

    protected abstract fun setEnterAnim(): AnimatorSet?

    protected abstract fun setExitAnim(): AnimatorSet?

    protected abstract fun setWidthScale(): Float
}
