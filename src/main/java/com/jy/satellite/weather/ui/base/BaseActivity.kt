/*
 * Template for activities: onCreate sets the layout from setLayoutId(), applies a transparent
 * status bar, then calls initView before initData, so initData can use views found in initView.
 * Subclasses override initImmersionBar to change or skip the bar setup.
 */
package com.jy.satellite.weather.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initImmersionBar()
        initView(savedInstanceState)
        initData()
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this).transparentStatusBar().init()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
