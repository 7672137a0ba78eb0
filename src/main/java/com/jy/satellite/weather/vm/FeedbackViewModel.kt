/*
 * Sends a feedback bean through the repository on the IO dispatcher and publishes the returned
 * string on success. Any non-success result leaves the LiveData unchanged, so observers hear
 * nothing on failure.
 */
package com.jy.satellite.weather.vm

import androidx.lifecycle.MutableLiveData
import com.jy.satellite.weather.bean.FeedbackBean
import com.jy.satellite.weather.bean.base.ResultData
import com.jy.satellite.weather.repository.FeedbackRepository
import com.jy.satellite.weather.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {


    val feedback = MutableLiveData<String>()

    fun getFeedback(bean: FeedbackBean): Job = launchUI {
        val data = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(bean)
        }
        if (data is ResultData.Success) {
            // Set with setValue, which needs the main thread, so the launchUI coroutine must
            // resume there after withContext.
            feedback.value = data.data
        }
    }

}
