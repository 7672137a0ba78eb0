/*
 * Creates the ApiService for one host type on first access, installing CookieClass's cookie jar
 * into each client it builds.
 */
package com.jy.satellite.weather.api

import com.jy.satellite.weather.ext.CookieClass
import okhttp3.OkHttpClient

class RetrofitClient(hostType:Int):BaseRetrofitClient() {
     val service: ApiService by lazy { getService(ApiService::class.java,hostType) }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieClass.cookieJar)
    }

}
