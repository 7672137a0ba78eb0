/*
 * Every method is a one-line suspend forward to RemoteDataSource, returning its ResultData as is,
 * so any mapping, caching or error wrapping is the source's. Headers, where taken, travel as a map
 * beside the request body.
 */
package com.jy.satellite.weather.repository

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
import com.jy.satellite.weather.repository.datasource.RemoteDataSource

class MainRepository(private val mainRemoteDataSource: RemoteDataSource) {

    suspend fun getMineAd(headers: Map<String, Any>, body: GetMineAdRequest): ResultData<ArrayList<GetMineAdResponse>> =
        mainRemoteDataSource.getMineAd(headers, body)

    /**
     * Delegates to getUpdateStatu; only the names differ, and the body passes straight through.
     */
    suspend fun getUpdate(body: UpdateRequest): ResultData<UpdateBean> = mainRemoteDataSource.getUpdateStatu(body)

    suspend fun getCallback(map: Map<String, Any>): ResultData<YhBean> = mainRemoteDataSource.getCallback(map)

    /**
     * getAD and getCallback pass their map through untouched.
     */
    suspend fun getAD(map: Map<String, Any>): ResultData<ChannelResponse> = mainRemoteDataSource.getAD(map)

    suspend fun getHomeInter(body: HDBean): ResultData<FloatResponse> = mainRemoteDataSource.getHomeInter(body)

    /**
     * Delegates to getTotalDay with headers and body unchanged.
     */
    suspend fun getDays(headers: Map<String, Any>, body: UseDayRequest): ResultData<UseDayBean> =
        mainRemoteDataSource.getTotalDay(headers, body)
}
