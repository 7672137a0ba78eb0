/*
 * Asks the user to allow location access and reports the choice through an optional listener. The
 * close icon and the decline button both report cancel, and the start button reports confirm.
 * Every button also dismisses the dialog.
 */
package com.jy.satellite.weather.ui.adress.dialog

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.jy.satellite.weather.R

class RequestLocationPermissionDialog : BaseDialogFragment() {

    /**
     * Set by the caller before showing the dialog. If it is null, the buttons only close the
     * dialog.
     */
    var onLocationDialogClickListener : OnLocationDialogClickListener? = null

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.also {
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.width = SizeUtils.dp2px(285f)
            it.width = SizeUtils.dp2px(300f)
            dialog?.window?.attributes = it
        }
    }

    override fun initWidget() {
        super.initWidget()
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }

        // Confirm notifies the listener before dismissing, while both cancel paths dismiss first.
        requireView().findViewById<TextView>(R.id.tv_start).setOnClickListener {
            onLocationDialogClickListener?.onLocationDialogConfirm()
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_not_sett).setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_request_location_permission
    }

    interface OnLocationDialogClickListener {
        fun onLocationDialogCancel()
        fun onLocationDialogConfirm()
    }

}
