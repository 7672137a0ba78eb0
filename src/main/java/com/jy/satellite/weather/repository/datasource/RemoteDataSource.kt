/*
 * Fetches data from the app's backend. Each public suspend function wraps a private request
 * function in safeApiCall. Each private function builds a RetrofitClient for a base URL, calls one
 * service endpoint, and turns the response envelope into a ResultData. A response counts as a
 * success only when its code is 200; then its data is returned. Any other code becomes a
 * ResultData.Error holding an IOException that carries the server message. The class keeps no
 * fields, so no state is shared between calls.
 */
package com.jy.satellite.weather.repository.datasource

import android.util.Log
import com.blankj.utilcode.util.ToastUtils
import com.jy.satellite.weather.api.NEW_URL
import com.jy.satellite.weather.api.OLD_URL
import com.jy.satellite.weather.api.RetrofitClient
import com.jy.satellite.weather.bean.AdBean
import com.jy.satellite.weather.bean.AppListBean
import com.jy.satellite.weather.bean.AppListRequest
import com.jy.satellite.weather.bean.ChannelResponse
import com.jy.satellite.weather.bean.FeedbackBean
import com.jy.satellite.weather.bean.FloatResponse
import com.jy.satellite.weather.bean.GetAdTypeRequest
import com.jy.satellite.weather.bean.GetAdTypeResponse
import com.jy.satellite.weather.bean.GetMineAdRequest
import com.jy.satellite.weather.bean.GetMineAdResponse
import com.jy.satellite.weather.bean.HDBean
import com.jy.satellite.weather.bean.TokenBean
import com.jy.satellite.weather.bean.UpdateBean
import com.jy.satellite.weather.bean.UpdateRequest
import com.jy.satellite.weather.bean.UseDayBean
import com.jy.satellite.weather.bean.UseDayRequest
import com.jy.satellite.weather.bean.YhBean
import com.jy.satellite.weather.bean.base.ResultData
import com.jy.satellite.weather.bean.weather.Weather
import com.jy.satellite.weather.util.safeApiCall
import java.io.IOException

class RemoteDataSource {

    /**
     * Each public method is only a safeApiCall wrapper, so callers always get a ResultData back
     * from the private function it names.
     */
    suspend fun feedback(bean: FeedbackBean): ResultData<String> {
        return safeApiCall { requestFeedback(bean) }
    }
    /**
     * A new RetrofitClient is constructed inside every request function, so no client instance is
     * reused across calls.
     */
    private suspend fun requestFeedback(bean: FeedbackBean): ResultData<String> {
        val response = RetrofitClient(NEW_URL).service.getFeedResult(bean)
        // Only an exact 200 counts as success. Any other code, including other 2xx values, falls
        // through to the Error branch.
        if (response.code == 200) {
            return ResultData.Success(response.data)
        }
        // The server message is appended with no separator. For example, a message of "busy" gives
        // "Failed to get feedbackbusy".
        return ResultData.Error(IOException("Failed to get feedback${response.message}"))
    }

    suspend fun getAD(headers:Map<String,Any>): ResultData<ChannelResponse> {
        return safeApiCall { requestAD(headers) }
    }
    /**
     * The map passed in as headers is forwarded unchanged to getStatuChannel.
     */
    private suspend fun requestAD(map: Map<String, Any>): ResultData<ChannelResponse> {
        val response = RetrofitClient(NEW_URL).service.getStatuChannel(map)
        if (response.code == 200) {
            return ResultData.Success(response.data)
        }
        return ResultData.Error(IOException("Failed to ad${response.message}"))
    }

    suspend fun getADType(getAdType: GetAdTypeRequest): ResultData<GetAdTypeResponse> {
        return safeApiCall { requestADType(getAdType) }
    }
    /**
     * Sends the same GetAdTypeRequest type that getAdConfig uses, but calls a different endpoint
     * and returns a single GetAdTypeResponse.
     */
    private suspend fun requestADType(getAdTypeRequest: GetAdTypeRequest): ResultData<GetAdTypeResponse> {
        val response = RetrofitClient(NEW_URL).service.getAdType(getAdTypeRequest)
        if (response.code == 200) {
            return ResultData.Success(response.data)
        }
        return ResultData.Error(IOException("Failed to ad${response.message}"))
    }

    suspend fun getUpdateStatu(body: UpdateRequest): ResultData<UpdateBean> {
        return safeApiCall { updateStatu(body) }
    }
    /**
     * Reports a failure with the same "Failed to ad" text as the ad requests, so the error message
     * alone does not show which request failed.
     */
    private suspend fun updateStatu(body: UpdateRequest): ResultData<UpdateBean> {
        val response = RetrofitClient(NEW_URL).service.getUpdate(body)
        if (response.code == 200) {
            return ResultData.Success(response.data)
        }
        return ResultData.Error(IOException("Failed to ad${response.message}"))
    }
    suspend fun getCallback(map: Map<String, Any>): ResultData<YhBean> {
        return safeApiCall { requestCallback(map) }
    }
    private suspend fun requestCallback(map: Map<String, Any>): ResultData<YhBean> {
        // This is the only request that builds its client with OLD_URL; every other request uses
        // NEW_URL, so keep that argument when copying this method.
        val response = RetrofitClient(OLD_URL).service.getCallback(map)
        if (response.code == 200) {
            return ResultData.Success(response.data)
        }
        return ResultData.Error(IOException("Failed to ad${response.message}"))
    }
    /**
     * The headers map is the only input, and it is forwarded unchanged to getToken.
     */
    suspend fun getToken(headers:Map<String,Any>): ResultData<TokenBean> {
        return safeApiCall { requestToken(headers) }
    }
    private suspend fun requestToken(headers:Map<String,Any>): ResultData<TokenBean> {
        val response = RetrofitClient(NEW_URL).service.getToken(headers)
        if (response.code == 200) {
            return ResultData.Success(response.data)
        }
        return ResultData.Error(IOException("Failed to ad${response.message}"))
    }
    suspend fun getFloat(bean: HDBean): ResultData<FloatResponse> {
        return safeApiCall { requestFloat(bean) }
    }

    /**
     * This one function serves both getFloat and getHomeInter, so any change here affects both
     * callers.
     */
    private suspend fun requestFloat(bean: HDBean): ResultData<FloatResponse> {
        val response = RetrofitClient(NEW_URL).service.getFloat(bean)
        if (response.code == 200) {
            return ResultData.Success(response.data)
        }
        return ResultData.Error(IOException("Failed to float${response.message}"))
    }

    // Uses the same endpoint as getFloat.
    suspend fun getHomeInter(bean: HDBean): ResultData<FloatResponse> {
        return safeApiCall { requestFloat(bean) }
    }

    /**
     * The header map and the UseDayRequest body are passed separately to getYhDays, in that order.
     */
    suspend fun getTotalDay(headers:Map<String,Any>,body: UseDayRequest): ResultData<UseDayBean> {
        return safeApiCall { getDay(headers, body) }
    }
    private suspend fun getDay(headers:Map<String,Any>,body: UseDayRequest): ResultData<UseDayBean> {
        val response = RetrofitClient(NEW_URL).service.getYhDays(headers, body)
        if (response.code == 200) {
            return ResultData.Success(response.data)
        }
        return ResultData.Error(IOException("Failed to ad${response.message}"))
    }

    suspend fun getMineAd(
        headers:Map<String,Any>,
        bean: GetMineAdRequest,
    ): ResultData<ArrayList<GetMineAdResponse>> {
        return safeApiCall { requestMineAd(headers, bean) }
    }

    /**
     * Shares the "Failed to float" error text with requestFloat even though it calls getMineAd, so
     * the message does not identify this endpoint.
     */
    private suspend fun requestMineAd(
        headers:Map<String,Any>,
        bean: GetMineAdRequest,
    ): ResultData<ArrayList<GetMineAdResponse>> {
        val response = RetrofitClient(NEW_URL).service.getMineAd(headers,bean)
        if (response.code == 200) {
            return ResultData.Success(response.data)
        }
        return ResultData.Error(IOException("Failed to float${response.message}"))
    }

    suspend fun getApps(bean: AppListRequest): ResultData<ArrayList<AppListBean>> {
        return safeApiCall { requestApps(bean) }
    }

    /**
     * On success it returns the server's ArrayList of AppListBean as received.
     */
    private suspend fun requestApps(bean: AppListRequest): ResultData<ArrayList<AppListBean>> {
        val response = RetrofitClient(NEW_URL).service.getApp(bean)
        if (response.code == 200) {
            return ResultData.Success(response.data)
        }
        return ResultData.Error(IOException("Failed to get apps${response.message}"))
    }
    suspend fun getAdConfig(getAdType: GetAdTypeRequest): ResultData<List<AdBean>> {
        return safeApiCall { requestAdConfig(getAdType) }
    }
    /**
     * Unlike requestADType, it returns a List of AdBean built from the same request type.
     */
    private suspend fun requestAdConfig(getAdTypeRequest: GetAdTypeRequest): ResultData<List<AdBean>> {
        val response = RetrofitClient(NEW_URL).service.getAdConfig(getAdTypeRequest)
        if (response.code == 200) {
            return ResultData.Success(response.data)
        }
        return ResultData.Error(IOException("Failed to ad${response.message}"))
    }

    suspend fun getWeatherInfo(headers:Map<String,Any>,map: Map<String, Any>): ResultData<Weather> {
        return safeApiCall { getWeather(headers,map) }
    }

    /**
     * Of all the requests, this is the only one that logs or shows anything to the user besides
     * returning a ResultData.
     */
    private suspend fun getWeather(headers:Map<String,Any>,map: Map<String, Any>): ResultData<Weather> {
        val response = RetrofitClient(NEW_URL).service.postWeatherInfo(headers,map)
        // The response code is logged before the success check, so both successful and failed
        // calls produce a log line.
        Log.e("天气数据", "获取数据" + response.code)
        if (response.code == 200) {
            return ResultData.Success(response.data)
        }else{
            // On a non-200 code the server message is shown in a long toast. The Error is still
            // returned afterwards, so callers get the failure too.
            ToastUtils.showLong(response.message)
        }
        // This return is reached only on the non-200 path, because the success path has already
        // returned.
        return ResultData.Error(IOException("Failed to get weather${response.message}"))
    }
}
