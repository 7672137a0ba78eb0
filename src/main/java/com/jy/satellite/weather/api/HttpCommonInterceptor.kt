package com.jy.satellite.weather.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds each non-null entry of the map as a request header, unless the request already sets it.
 */
class HttpCommonInterceptor(private val headParams: Map<String, Any?>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        for ((key, value) in headParams) {
            if (value != null && request.header(key) == null) builder.header(key, value.toString())
        }
        return chain.proceed(builder.build())
    }
}
