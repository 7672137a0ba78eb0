package com.jy.satellite.weather.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.jy.satellite.weather.app.MyApplication
import com.jy.satellite.weather.bean.base.ResultData
import kotlinx.coroutines.CancellationException

/**
 * Any exception thrown by `call` is returned as `ResultData.Error` rather than propagated, except a
 * cancellation, which goes on to cancel the caller.
 */
suspend fun <T: Any> safeApiCall(call: suspend () -> ResultData<T>): ResultData<T> {
    return try {
        call()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ResultData.Error(e)
    }
}

/**
 * Only the transport type is checked. A connected network without working internet still counts as
 * available.
 */
fun isInternetAvailable(): Boolean {
    val connectivityManager = MyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // 对于 Android API 级别 23 (Marshmallow) 及更高版本，使用 NetworkCapabilities 和 getNetworkCapabilities()
        val network = connectivityManager?.activeNetwork
        val capabilities = connectivityManager?.getNetworkCapabilities(network)
        capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
    } else {
        // 对于 Android API 级别 22 (Lollipop) 及以下版本，使用 getActiveNetworkInfo()
        val activeNetworkInfo = connectivityManager?.activeNetworkInfo
        // Before API 23, only Wi-Fi and mobile types count; Ethernet is not included.
        activeNetworkInfo != null && (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI ||
                activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE)
    }
}
