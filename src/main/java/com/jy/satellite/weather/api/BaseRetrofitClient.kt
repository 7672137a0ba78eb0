/*
 * Builds the OkHttp client and Retrofit instance behind each service, leaving one extra builder
 * step to subclasses through handleBuilder. Every getService call builds a fresh client and
 * Retrofit; requests pass through the common-header interceptor, then BASIC logging, then a
 * body-buffering interceptor, with Gson parsing replies.
 */
package com.jy.satellite.weather.api

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseRetrofitClient {

    /**
     * Reads the whole response body into a string and rebuilds the response from it, so the
     * converter after it gets a fresh body instead of the consumed stream.
     */
    private val mLoggingInterceptor = object: Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            //设置请求开始时间
            val t1 = System.nanoTime()
            val response = chain.proceed(chain.request())
            //设置请求结束时间
            val t2 = System.nanoTime()
            val body = response.body
            val mediaType = body?.contentType()
            val content = body?.string()
            // A null body stays null; otherwise the same content and media type are wrapped again.
            return response.newBuilder().body(if (content != null) content.toResponseBody(mediaType) else null).build()
        }
    }

    companion object {
        private const val TIME_OUT = 5  // 5 秒超时
    }

    private fun getClient(): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        // The header map is built once here, so values like reqtime hold the moment this client
        // was created.
        clientBuilder.addInterceptor(HttpCommonInterceptor(getCommonHeadParams()))
                .addInterceptor(logging)
                .addInterceptor(mLoggingInterceptor)
                .run {
                    // Connect and read each time out after five seconds; run returns the same
                    // builder, so chaining is unaffected.
                    connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                    readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                }
        // Runs after the interceptors and timeouts are set, so a subclass can add to or override
        // them before build.
        handleBuilder(clientBuilder)
        return clientBuilder.build()
    }

    fun <S> getService(serviceClass: Class<S>,hostType:Int): S {
        val retrofit = Retrofit.Builder()
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getHost(hostType))
                .build()
        return retrofit.create(serviceClass)
    }


    /**
     * 公共header
     */
    protected open fun getCommonHeadParams(): MutableMap<String, Any?> {
        val mHashMap = hashMapOf<String, Any?>()
        mHashMap["brand"] = DeviceUtils.getManufacturer().toLowerCase()
        mHashMap["reqtime"] = System.currentTimeMillis()
        mHashMap["reqAppSource"] = "wxtq"
        // The version name with dots removed is read as a number, e.g. "1.2.3" becomes 123; a name
        // with any non-digit character throws NumberFormatException.
        mHashMap["appver"] = AppUtils.getAppVersionName().replace(".", "").toInt()
        mHashMap["reqimei"] = DeviceUtils.getUniqueDeviceId().toLowerCase()
        // Read from the default SPUtils store, falling back to an empty string when no channel was
        // saved.
        mHashMap["channel"] = SPUtils.getInstance().getString("channel", "")
        return mHashMap
    }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)
}
