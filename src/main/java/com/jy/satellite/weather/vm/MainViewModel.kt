/*
 * Fetches app data for the main screens through MainRepository and publishes each result in its
 * own MutableLiveData. Every public method starts a coroutine with launchUI and runs the
 * repository call on Dispatchers.IO inside withContext. It then writes the matching LiveData only
 * when the result is ResultData.Success. Other results are dropped silently, except in
 * getMainUpdate, so observers keep their previous value. Three methods call the same getMineAd
 * request, and only the LiveData they fill tells their results apart.
 */
package com.jy.satellite.weather.vm

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ToastUtils
import com.jy.satellite.weather.bean.ChannelResponse
import com.jy.satellite.weather.bean.FloatResponse
import com.jy.satellite.weather.bean.GetMineAdRequest
import com.jy.satellite.weather.bean.GetMineAdResponse
import com.jy.satellite.weather.bean.HDBean
import com.jy.satellite.weather.bean.UpdateBean
import com.jy.satellite.weather.bean.UpdateRequest
import com.jy.satellite.weather.bean.UseDayBean
import com.jy.satellite.weather.bean.UseDayRequest
import com.jy.satellite.weather.bean.YhBean
import com.jy.satellite.weather.bean.base.ResultData
import com.jy.satellite.weather.repository.MainRepository
import com.jy.satellite.weather.vm.base.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel(private val mainRepository: MainRepository) : BaseViewModel() {
    /**
     * Each field holds only the last successful response for its request; a failed call never
     * clears it.
     */
    val ad = MutableLiveData<ChannelResponse>()
    val float = MutableLiveData<ArrayList<GetMineAdResponse>>()
    val data = MutableLiveData<UpdateBean>()
    val callback = MutableLiveData<YhBean>()
    val day = MutableLiveData<UseDayBean>()
    val mineAd = MutableLiveData<ArrayList<GetMineAdResponse>>()
    val homeInter = MutableLiveData<FloatResponse>()
    val wxShare = MutableLiveData<ArrayList<GetMineAdResponse>>()

    /**
     * Shares mainRepository.getMineAd with getFloat and getMineAd, so callers choose the content
     * through headers and body while observers of wxShare see only results from this method.
     */
    fun getWxShare(headers: Map<String, Any>, body: GetMineAdRequest) = launchUI {
        // The assignment below runs after withContext returns, outside the IO block, because
        // MutableLiveData.value must be set on the main thread.
        val result = withContext(Dispatchers.IO) {
            mainRepository.getMineAd(headers, body)
        }
        if (result is ResultData.Success) {
            wxShare.value = result.data
        }
    }

    fun getMainUpdate(body: UpdateRequest) = launchUI {
        val result = withContext(Dispatchers.IO) {
            mainRepository.getUpdate(body)
        }
        if (result is ResultData.Success) {
            data.value = result.data
        } else {
            // Shown for every non-Success result, and data keeps its old value.
            ToastUtils.showShort("您已是最新版本")
        }
    }
    fun getCallback(map:Map<String,Any>) = launchUI {
        val result = withContext(Dispatchers.IO) {
            mainRepository.getCallback(map)
        }
        if (result is ResultData.Success) {
            callback.value = result.data
        }
    }

    fun getAD(map: Map<String, Any>) = launchUI {
        val result = withContext(Dispatchers.IO) {
            mainRepository.getAD(map)
        }
        if (result is ResultData.Success) {
            ad.value = result.data
        }
    }


    fun getHomeInter(body: HDBean) = launchUI {
        val result = withContext(Dispatchers.IO) {
            mainRepository.getHomeInter(body)
        }
        if (result is ResultData.Success) {
            homeInter.value = result.data
        }
    }

    fun getFloat(headers: Map<String, Any>, body: GetMineAdRequest) = launchUI {
        val result = withContext(Dispatchers.IO) {
            mainRepository.getMineAd(headers, body)
        }
        if (result is ResultData.Success) {
            float.value = result.data
        }
    }

    fun getDays(headers: Map<String, Any>, body: UseDayRequest) = launchUI {
        val result = withContext(Dispatchers.IO) {
            mainRepository.getDays(headers, body)
        }
        if (result is ResultData.Success) {
            day.value = result.data
        }
    }


    /**
     * Follows the same pattern as getFloat, but publishes to mineAd.
     */
    fun getMineAd(headers: Map<String, Any>, body: GetMineAdRequest) = launchUI {
            val result = withContext(Dispatchers.IO) {
                mainRepository.getMineAd(headers, body)
            }
            if (result is ResultData.Success) {
                mineAd.value = result.data
            }
    }


}
