/*
 * Wraps a RemoteDataSource for a single weather lookup, passing headers and the parameter map
 * through and returning its ResultData unchanged.
 */
package com.jy.satellite.weather.repository

import com.jy.satellite.weather.bean.base.ResultData
import com.jy.satellite.weather.bean.weather.Weather
import com.jy.satellite.weather.repository.datasource.RemoteDataSource

class WeatherRepository(private val weatherRemoteDataSource: RemoteDataSource) {

    suspend fun getWeatherInfo(headers: Map<String, Any>, map: Map<String, Any>): ResultData<Weather> = weatherRemoteDataSource.getWeatherInfo(headers, map).apply {
        if (this is ResultData.Success) {
        }
    }
}
