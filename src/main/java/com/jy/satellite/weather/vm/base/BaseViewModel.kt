package com.jy.satellite.weather.vm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * launchUI runs on the main thread in viewModelScope, so its work is cancelled when the view model
 * is cleared.
 */
open class BaseViewModel : ViewModel() {

    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }
}
