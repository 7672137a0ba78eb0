/*
 * Forwards splash-time network requests (ad channel, callback, ad config and type, token and
 * weather) to a RemoteDataSource and hands back its ResultData. Each suspend method makes exactly
 * one data-source call with the caller's map, headers or request body. No state is held besides
 * the injected data source, and no call order is imposed here.
 */
package com.jy.satellite.weather.repository

import com.jy.satellite.weather.bean.AdBean
import com.jy.satellite.weather.bean.ChannelResponse
import com.jy.satellite.weather.bean.GetAdTypeRequest
import com.jy.satellite.weather.bean.GetAdTypeResponse
import com.jy.satellite.weather.bean.TokenBean
import com.jy.satellite.weather.bean.YhBean
import com.jy.satellite.weather.bean.base.ResultData
import com.jy.satellite.weather.bean.weather.Weather
import com.jy.satellite.weather.repository.datasource.RemoteDataSource

class SplashRepository(private val splashRemoteDataSource: RemoteDataSource) {

    /**
     * apply returns its receiver, so the ResultData from the data source, Success or not, reaches
     * the caller as is.
     */
    suspend fun getAD(map: Map<String, Any>): ResultData<ChannelResponse> = splashRemoteDataSource.getAD(map).apply {
        if (this is ResultData.Success) {
        }
    }

    suspend fun getCallback(map: Map<String, Any>): ResultData<YhBean> = splashRemoteDataSource.getCallback(map).apply {
        if (this is ResultData.Success) {
        }
    }

    /**
     * Takes the same request type as getADType but yields a list of AdBean.
     */
    suspend fun getAdConfig(body: GetAdTypeRequest): ResultData<List<AdBean>> {
        return splashRemoteDataSource.getAdConfig(body).apply {
            if (this is ResultData.Success) {
            }

        }
    }

    suspend fun getADType(body: GetAdTypeRequest): ResultData<GetAdTypeResponse> = splashRemoteDataSource.getADType(body).apply {
        if (this is ResultData.Success) {
        }
    }

    /**
     * The map here is passed as headers, not as query parameters.
     */
    suspend fun getToken(headers: Map<String, Any>): ResultData<TokenBean> = splashRemoteDataSource.getToken(headers).apply {
        if (this is ResultData.Success) {
        }
    }

    suspend fun getWeatherInfo(headers: Map<String, Any>, map: Map<String, Any>): ResultData<Weather> = splashRemoteDataSource.getWeatherInfo(headers, map).apply {
        if (this is ResultData.Success) {
        }
    }
}
