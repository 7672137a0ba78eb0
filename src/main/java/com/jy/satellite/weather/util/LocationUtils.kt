/*
 * Finds the device's city, either with a one-shot AMap location fix or with an HTTP lookup by IP
 * address, and reports the result to registered `java.util.Observable` observers. The single
 * lazily created instance configures its location client at construction, before any call can be
 * made. Both paths write into the shared `city` bean, setting state 1 on success and 0 on failure,
 * then call setChanged and notifyObservers. The IP path runs on an OkHttp background thread and
 * hands its outcome to a main-looper Handler, so observers of that path are notified on the main
 * thread.
 */
package com.jy.satellite.weather.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.jy.satellite.weather.app.MyApplication
import com.jy.satellite.weather.bean.CityBean
import com.jy.satellite.weather.bean.IpCityBean
import java.io.IOException
import java.util.Observable
import java.util.Observer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class LocationUtils private constructor() : Observable() {
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption
    /**
     * Observers read this after each notification; a failed attempt sets only state, so fields
     * from an earlier success remain.
     */
    var city: CityBean = CityBean()

    /**
     * Handles each AMap result and stops the client after it; a null location sends no
     * notification.
     */
    var mLocationListener = AMapLocationListener { location ->
        if (null != location) {
            //errCode等于0代表定位成功，其他的为定位失败
            if (location.errorCode == 0) {
                Log.e(
                    "LocationUtils",
                    "province" + ":" + location.province + "=city" + ":" + location.city + "=district" + location.district
                )
                // An empty adCode is reported as failure even when errorCode is 0.
                if (TextUtils.isEmpty(location.adCode)) {
                    city.state = 0
                    setChanged()
                    notifyObservers()
                } else {
                    // For Hong Kong or Macau only city, state and a fixed code are set, so
                    // province and district keep their earlier values.
                    if (location.city!!.contains("香港")) {
                        city.city = location.city
                        city.state = 1
                        city.code = "810000"
                    } else if (location.city!!.contains("澳门")) {
                        city.city = location.city
                        city.state = 1
                        city.code = "820000"
                    } else {
                        city.province = location.province
                        city.city = location.city
                        city.district = location.district
                        city.state = 1
                        city.code = location.adCode
                    }
                    // setChanged must come first, or Observable skips the notification.
                    setChanged()
                    notifyObservers()
                }
            } else {
                //定位失败
                Log.e(
                    "LocationUtils", "location Error, ErrCode:"
                            + location.errorCode + ", errInfo:"
                            + location.errorInfo
                )
                city.state = 0
                setChanged()
                notifyObservers()
            }
        }
        if (null != mLocationClient) {
            mLocationClient.stopLocation()
        }
    }

    init {
        init()
    }

    companion object {
        /**
         * SYNCHRONIZED creates the instance once across threads; construction runs init(), which
         * needs MyApplication.CONTEXT to be set already.
         */
        val instance: LocationUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocationUtils()
        }
        /**
         * JvmName lets Java callers use obtainInstance() without clashing with the property
         * getter.
         */
        @JvmName("obtainInstance") fun getInstance() = instance
        // 1：IP定位失败，2：IP定位成功，msg.obj 为 IpCityBean
        val mHandler = Handler(
            Looper.getMainLooper()
        ) { msg ->
            when (msg.what) {
                // Only state and city are updated from the lookup; code, province and district are
                // left as they were.
                2 -> {
                    val bean: IpCityBean = msg.obj as IpCityBean
                    val cityName: String = CityUtils.findCityById(bean.cid)
                    Log.e("LocationUtils==", cityName)
                    instance.city.state = 1
                    instance.city.city = cityName
                    instance.setChanged()
                    instance.notifyObservers()
                }
                1 -> {
                    instance.city.state = 0
                    instance.setChanged()
                    instance.notifyObservers()
                }
            }
            // Returning true marks the message as handled.
            true
        }
    }

    private fun init() {
        mLocationClient = AMapLocationClient(MyApplication.CONTEXT)
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener)
        // Requests a single high-accuracy fix with address fields, using a 10000 ms HTTP timeout.
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //获取一次定位结果：
        mLocationOption.setOnceLocation(true)
        //获取最近精度最高的一次定位结果：
        mLocationOption.setOnceLocationLatest(true)
        //获取当前位置信息
        mLocationOption.setNeedAddress(true)
        //超时
        mLocationOption.setHttpTimeOut(10000)
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
    }

    /**
     * Stopping first cancels any fix in progress, so each call starts a fresh one-shot request.
     */
    fun startLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation()
            mLocationClient.startLocation()
        }
    }

    fun setObserver(observer: Observer) {
        addObserver(observer)
    }

    /**
     * A new OkHttpClient is built on every call; its callbacks run off the main thread, so results
     * go through mHandler.
     */
    fun getIpLocation() {
        val client = OkHttpClient()
        val request: Request = Request.Builder().url("http://pv.sohu.com/cityjson?ie=utf-8").build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mHandler.sendEmptyMessage(1)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body!!.string()
                    Log.e("LocationUtils", "$body")
                    // The body is expected to be a script assignment; removing the prefix and
                    // every semicolon turns `var returnCitySN = {...};` into `{...}`.
                    if (!TextUtils.isEmpty(body) && body.contains("var returnCitySN = ")) {
                        var json: String = body.replace("var returnCitySN = ", "")
                        json = json.replace(";", "")
                        Log.e("LocationUtils=", json)
                        // A first, untyped parse makes malformed JSON throw into the catch below
                        // before the typed parse runs.
                        if (Gson().fromJson(json, Any::class.java) is Any) {
                            val data: IpCityBean = Gson().fromJson(json, IpCityBean::class.java)
                            val message: Message = Message.obtain()
                            message.what = 2
                            message.obj = data
                            mHandler.sendMessage(message)
                        } else {
                            mHandler.sendEmptyMessage(1)
                        }
                    } else {
                        mHandler.sendEmptyMessage(1)
                    }
                } catch (e: Exception) {
                    // Any exception, including a missing body or a parse error, is reported as
                    // message 1.
                    mHandler.sendEmptyMessage(1)
                }
            }
        })
    }
}
