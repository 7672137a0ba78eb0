/*
 * Shows a static about screen: initData pads the top bar below the status bar, sets dark
 * status-bar mode, the title and the app version name prefixed with V, and initView makes the back
 * icon finish the activity.
 */
package com.jy.satellite.weather.ui.mine

import android.annotation.SuppressLint
import android.os.Bundle

import com.blankj.utilcode.util.AppUtils
import com.jy.satellite.weather.R
import com.jy.satellite.weather.ui.base.BaseActivity
import com.jy.satellite.weather.util.StatusBarUtil

import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_about_us
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this)
        tv_title.text = "关于我们"
        // For a version name of 1.2.0 this label reads V1.2.0.
        tv_version.text = "V" + AppUtils.getAppVersionName()
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener {
            finish()
        }
    }
}
