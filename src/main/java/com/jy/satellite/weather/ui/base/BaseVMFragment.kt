/*
 * Fragment counterpart: mViewModel is assigned in onViewCreated before the base class calls
 * initView and initData, and startObserve follows them. Reading mViewModel earlier, such as in
 * onCreate, throws because the lateinit is unset.
 */
package com.jy.satellite.weather.ui.base

import android.os.Bundle
import android.view.View
import com.jy.satellite.weather.vm.base.BaseViewModel

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {

    protected lateinit var mViewModel: VM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onViewCreated(view, savedInstanceState)
        startObserve()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
