/*
 * Splash-screen view model that loads ad configuration, dynamic ad channel data, a token and a
 * weather forecast through SplashRepository. Each loader runs inside launchUI, does the repository
 * call on the IO dispatcher with withContext, then writes the payload into its own LiveData only
 * on ResultData.Success. Any other result is dropped, so observers keep the earlier value.
 */
package com.jy.satellite.weather.vm

import androidx.lifecycle.MutableLiveData
import com.jy.satellite.weather.bean.AdBean
import com.jy.satellite.weather.bean.ChannelResponse
import com.jy.satellite.weather.bean.GetAdTypeRequest
import com.jy.satellite.weather.bean.TokenBean
import com.jy.satellite.weather.bean.base.ResultData
import com.jy.satellite.weather.bean.weather.Weather
import com.jy.satellite.weather.repository.SplashRepository
import com.jy.satellite.weather.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SplashViewModel constructor(private val splashRepository: SplashRepository) :
    BaseViewModel() {

    private val ad: MutableLiveData<ChannelResponse> = MutableLiveData()
    private val token: MutableLiveData<TokenBean> = MutableLiveData()
    /**
     * Public var, unlike the private holders below it; only getAdConfig writes to it.
     */
    var adDetail: MutableLiveData<MutableList<AdBean>> = MutableLiveData()
    private val weather: MutableLiveData<Weather> = MutableLiveData()

    /**
     * These getters hand out the mutable holders themselves, so callers can also set values on
     * them.
     */
    fun getAd(): MutableLiveData<ChannelResponse> {
        return ad
    }

    fun getToken(): MutableLiveData<TokenBean> {
        return token
    }

    fun getWeather(): MutableLiveData<Weather> {
        return weather
    }


    fun getAdConfig(body: GetAdTypeRequest) =launchUI {
        val data = withContext(Dispatchers.IO) {
            splashRepository.getAdConfig(body)
        }
        if (data is ResultData.Success) {
            // A Success carrying null sets the value to null and notifies observers.
            adDetail.value = data.data as MutableList<AdBean>?
        }
    }


    /**
     * 获取动态广告配置
     */
    fun getAD(map: Map<String, @JvmSuppressWildcards Any>) = launchUI {
        val data = withContext(Dispatchers.IO) {
            splashRepository.getAD(map)
        }
        if (data is ResultData.Success) {
            ad.value = data.data
        }
    }

    /**
     * 获取token
     */
    fun getToken(headers: Map<String, @JvmSuppressWildcards Any>) = launchUI {
        val data = withContext(Dispatchers.IO) {
            splashRepository.getToken(headers)
        }
        if (data is ResultData.Success) {
            // Qualified with the view model so the private token holder receives the value.
            this@SplashViewModel.token.value = data.data
        }
    }


    /**
     * 获取天气预报
     */
    fun getWeatherInfo(
        headers: Map<String, @JvmSuppressWildcards Any>,
        map: Map<String, @JvmSuppressWildcards Any>
    ) = launchUI {
        val data = withContext(Dispatchers.IO) {
            splashRepository.getWeatherInfo(headers, map)
        }
        if (data is ResultData.Success) {
            // Any other result leaves the earlier weather in place.
            weather.value = data.data
        }
    }
}
