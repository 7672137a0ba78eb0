/*
 * Shows a loading layout in the Dialog3 style. Neither outside taps nor the back key can cancel
 * it, so code must dismiss it explicitly.
 */
package com.jy.satellite.weather.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.jy.satellite.weather.R

class LoadingDialog(context: Context) : Dialog(context, R.style.Dialog3) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_dialog_loading)
        setCanceledOnTouchOutside(false);
        setCancelable(false)
    }
}
