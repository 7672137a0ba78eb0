/*
 * Fetches weather through the repository on the IO dispatcher and publishes either the data or an
 * exception through one untyped LiveData. Observers must check the type of each value to tell
 * success from failure.
 */
package com.jy.satellite.weather.vm

import androidx.lifecycle.MutableLiveData
import com.jy.satellite.weather.bean.base.ResultData
import com.jy.satellite.weather.repository.WeatherRepository
import com.jy.satellite.weather.vm.base.BaseViewModel
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class WeatherViewModel(private val weatherRepository: WeatherRepository) : BaseViewModel() {


    val weather = MutableLiveData<Any>()

    fun getWeatherInfo(headers:Map<String,Any>,map: Map<String, Any>): Job = launchUI {
        val data = withContext(Dispatchers.IO) {
            weatherRepository.getWeatherInfo(headers,map)
        }
        if (data is ResultData.Success) {
            // A successful result with null data is reported as an IOException rather than passing
            // null to observers.
            if (data.data == null) {
                weather.value = IOException("Failed to get data")
            } else {
                weather.value = data.data
            }
        } else if (data is ResultData.Error) {
            weather.value = data.exception
        }
    }

}
