/*
 * Success may carry null data; Error wraps an exception instead.
 */
package com.jy.satellite.weather.bean.base

sealed class ResultData<out T : Any> {
    data class Success<out T : Any>(val data: T?) : ResultData<T>()
    data class Error(val exception: Exception) : ResultData<Nothing>()
}
