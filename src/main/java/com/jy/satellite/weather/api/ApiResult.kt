/*
 * Carries a reply's code, message and payload; apiData returns the payload only for code 200 and
 * otherwise throws ApiException with that code and message.
 */
package com.jy.satellite.weather.api

/**
 *描述：网络请求的结果实体，可以跟着后台接口进行修改
 */
data class ApiResult<T>(
        val code: Int,
        val message: String,
        val data: T?
) {
    fun apiData(): T? {
        if (code != 200) {
            throw  ApiException(code, message)
        } else {
            return data
        }

    }

}
