/*
 * Activity template that owns a view model of type VM. It is created before the base onCreate, so
 * initView and initData can use it, and startObserve runs last, after the views exist.
 */
package com.jy.satellite.weather.ui.base

import android.os.Bundle
import com.jy.satellite.weather.vm.base.BaseViewModel

abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {

    protected lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
