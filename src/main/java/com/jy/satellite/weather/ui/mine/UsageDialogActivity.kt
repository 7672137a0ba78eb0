package com.jy.satellite.weather.ui.mine

import android.os.Bundle
import android.view.View
import com.jy.satellite.weather.R
import com.jy.satellite.weather.ui.base.BaseActivity

/**
 * Guide shown over a system settings page: tells the user which switch to turn on, and closes on
 * any tap.
 */
class UsageDialogActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_usage_dialog

    override fun initImmersionBar() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setFinishOnTouchOutside(true)
        findViewById<View>(R.id.ll_usage)?.setOnClickListener { finish() }
        findViewById<View>(R.id.tv_know)?.setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
