/*
 * A BaseDialog at 80% of the screen width, with no enter or exit animation, that shows layout
 * dialog_custom6. Closing it by the dismiss icon or by an outside touch runs the overridden
 * dismiss, which also finishes the hosting Activity.
 */
package com.jy.satellite.weather.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.jy.satellite.weather.R

/**
 * context must be non-null, or the !! throws before the dialog is built.
 */
class CustomAd4Dialog(context: Context?,var posId:Int,var posName:String, var code:String) : BaseDialog(context!!) {

    override fun init() {
        // An outside touch goes through the overridden dismiss below, so it also finishes the
        // Activity.
        setCanceledOnTouchOutside(true)
        findViewById<ImageView>(R.id.iv_dismiss).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                dismiss()
            }
        })
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
    override fun setEnterAnim(): AnimatorSet? {
       return null;
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_custom6
    }

    /**
     * The cast needs mcontext to be an Activity; any other Context throws ClassCastException when
     * the dialog is dismissed.
     */
    override fun dismiss() {
        super.dismiss()
        (mcontext as Activity).finish()
    }

    companion object {
        private  val TAG = "CustomAd6Dialog"
    }
}
