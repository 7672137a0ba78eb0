/*
 * Drives a home-screen weather widget from the weather data that WeatherTools stores. The
 * companion object fills one cached RemoteViews with the stored conditions and four forecast
 * slots, and pushes it to every instance of this provider. The provider callbacks keep the SPUtils
 * flag isCreateWidget in step with whether any instance exists, and onUpdate repaints from stored
 * data. A tap on the refresh area sends a broadcast to AppWidgetReceiver. updateLocationOrWeather
 * shows the loading state, requests weather for the default city and, on success, saves it through
 * WeatherTools.setDesktopWeather; any other outcome repaints with loading hidden.
 */
package com.jy.satellite.weather.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.blankj.utilcode.util.SPUtils
import com.jy.satellite.weather.R
import com.jy.satellite.weather.api.NEW_URL
import com.jy.satellite.weather.api.RetrofitClient
import com.jy.satellite.weather.app.MyApplication
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.bean.weather.Weather
import com.jy.satellite.weather.ui.MainActivity
import com.jy.satellite.weather.util.CityUtils
import com.jy.satellite.weather.util.MmkvUtil
import com.jy.satellite.weather.util.WeatherTools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WidgetActivity : AppWidgetProvider() {

    /**
     * The ids and manager passed in are not used: upDateWidget addresses every instance through
     * one ComponentName, with loading hidden.
     */
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        upDateWidget()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Set when the first instance is placed and cleared in onDisabled when the last one is
        // removed.
        SPUtils.getInstance().put("isCreateWidget", true)
        Log.i("mw", "首次新增onEnabled")
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        Log.i("mw", "删除onDeleted")
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        Log.i("mw", "全部删除onDisabled")
        SPUtils.getInstance().put("isCreateWidget", false)
        handler.removeCallbacksAndMessages(null)
    }


    companion object {
        /**
         * Created on the first upDateWidget call and reused by every later call, so a view not set
         * in a given call keeps what an earlier call set.
         */
        private var remoteViews: RemoteViews? = null
        private val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
            }
        }
        val UPDATA_STATUS_FROM_WIDGET_START = "net.qingtian.UPDATA_STATUS_FROM_WIDGET_START"
        val UPDATE_WEATHER_FROM_WIDGET = "net.qingtian.UPDATE_WEATHER_FROM_WIDGET"

        /**
         * isLoading true shows the loading view and hides the refresh icon; false does the
         * reverse. MyApplication.CONTEXT must be non-null, or the non-null assertion throws.
         */
        fun upDateWidget(isLoading: Boolean = false) {
            val context: Context? = MyApplication.CONTEXT
            if (remoteViews == null) {
                remoteViews = RemoteViews(context!!.packageName, R.layout.time_widget_layout_weather)
            }

            val remoteViews = remoteViews!!
            remoteViews.setViewVisibility(
                R.id.widget_ll_today_loading, if (isLoading) View.VISIBLE else View.GONE
            )
            remoteViews.setViewVisibility(
                R.id.widget_iv_today_update, if (isLoading) View.GONE else View.VISIBLE
            )
            val weatherInfo = WeatherTools.getDesktopWeather()

            // With no stored weather, only the address text changes to a sync prompt; the other
            // views keep their previous content.
            if (weatherInfo != null) {
                val condition = weatherInfo.condition
                remoteViews.setTextViewText(R.id.widget_tv_today_address, condition?.address)
                // Throws if condition or its weatherIcon is null, so stored weather must always
                // carry an icon.
                remoteViews.setImageViewResource(
                    R.id.widget_iv_today_icon, condition?.weatherIcon!!
                )
                remoteViews.setTextViewText(R.id.widget_tv_today_temp, condition?.temp)
                remoteViews.setTextViewText(R.id.widget_tv_today_weather, condition?.weatherText)
                remoteViews.setTextViewText(R.id.widget_tv_today_date, condition?.time)
                // A null isLocation counts as false, which hides the location icon.
                remoteViews.setViewVisibility(
                    R.id.widget_iv_location_icon, if (condition?.isLocation ?: false) View.VISIBLE else View.GONE
                )
                val forecast = weatherInfo.forecast
                // Slots are filled only when there are exactly four entries; any other count
                // leaves all four slots as they were, and a null forecast throws.
                if (forecast!!.size == 4) {
                    remoteViews.setImageViewResource(
                        R.id.widget_iv_last1_icon, forecast[0].weatherIcon
                    )
                    remoteViews.setTextViewText(R.id.widget_tv_last1_time, forecast[0].time)
                    remoteViews.setTextViewText(R.id.widget_tv_last1_temp, forecast[0].temp)
                    remoteViews.setImageViewResource(
                        R.id.widget_iv_last2_icon, forecast[1].weatherIcon
                    )
                    remoteViews.setTextViewText(R.id.widget_tv_last2_time, forecast[1].time)
                    remoteViews.setTextViewText(R.id.widget_tv_last2_temp, forecast[1].temp)
                    remoteViews.setImageViewResource(
                        R.id.widget_iv_last3_icon, forecast[2].weatherIcon
                    )
                    remoteViews.setTextViewText(R.id.widget_tv_last3_time, forecast[2].time)
                    remoteViews.setTextViewText(R.id.widget_tv_last3_temp, forecast[2].temp)
                    remoteViews.setImageViewResource(
                        R.id.widget_iv_last4_icon, forecast[3].weatherIcon
                    )
                    remoteViews.setTextViewText(R.id.widget_tv_last4_time, forecast[3].time)
                    remoteViews.setTextViewText(R.id.widget_tv_last4_temp, forecast[3].temp)
                }
            } else {
                remoteViews.setTextViewText(R.id.widget_tv_today_address, "点击同步数据")
            }

            // 点击刷新
            val refreshClickIntent = Intent()
            refreshClickIntent.setClass(context!!, AppWidgetReceiver::class.java)
            refreshClickIntent.action = UPDATA_STATUS_FROM_WIDGET_START
            // Request codes 10 and 9 keep this broadcast and the activity PendingIntent separate.
            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its extras.
            val refreshClickPendingIntent = PendingIntent.getBroadcast(
                context, 10, refreshClickIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            remoteViews.setOnClickPendingIntent(R.id.widget_ll_today_update, refreshClickPendingIntent)

            // 跳转到MainActivity
            val startClickIntent = Intent()
            startClickIntent.setClass(context, MainActivity::class.java)
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP
            // clears any activities above an existing MainActivity in its task.
            startClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val startClickPendingIntent = PendingIntent.getActivity(
                context, 9, startClickIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            remoteViews.setOnClickPendingIntent(R.id.widget_ll_today_home, startClickPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.widget_ll_today_home2, startClickPendingIntent)
            // 对视图进行更新
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // A single ComponentName updates all instances of this provider at once.
            val thisWidget = ComponentName(context, WidgetActivity::class.java)
            if (appWidgetManager != null) {
                appWidgetManager.updateAppWidget(thisWidget, remoteViews)
            }
        }

        /**
         * The explicit class means only AppWidgetReceiver gets this broadcast.
         */
        fun sendBocast() {
            val intent = Intent()
            intent.setClass(MyApplication.CONTEXT, AppWidgetReceiver::class.java)
            intent.action = UPDATE_WEATHER_FROM_WIDGET
            MyApplication.CONTEXT.sendBroadcast(intent)
        }

        fun updateLocationOrWeather() {
            val clickTime: Long = MmkvUtil.getLong("widget_click_timeout", 0L)
            // Times are in milliseconds. A call within 2 s of the last recorded one is ignored,
            // and the new time is saved before the request starts.
            if (System.currentTimeMillis() - clickTime < 2000) {
                return
            }
            // The time is saved before getWeather runs. A call that finds no default city still
            // starts a new 2 s window. Example: last saved 10000, now 11500 gives 1500 < 2000, so
            // it returns; at 12000 the difference is 2000 and it proceeds.
            MmkvUtil.setLong("widget_click_timeout", System.currentTimeMillis())
            getWeather()
        }

        private fun getWeather() {
            val cityBeans: List<AdressManagerBean>? = CityUtils.getSelectCitys()
            //是否有默认选中的
            val defaultCity = cityBeans?.firstOrNull { it.isDefault() } ?: return
            upDateWidget(true)
            val header: MutableMap<String, String> = LinkedHashMap()
            // Parameters go as a form-encoded body; a null province, city or district is sent as
            // an empty string.
            header["Content-Type"] = "application/x-www-form-urlencoded"
            val param: MutableMap<String, String> = LinkedHashMap()
            param["province"] = defaultCity.getProvince() ?: ""
            param["city"] = defaultCity.getCity() ?: ""
            param["area"] = defaultCity.getDistrict() ?: ""

            // The coroutine resumes on the main thread, so every upDateWidget call below runs
            // there.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val result = RetrofitClient(NEW_URL).service.postWeatherInfo(header, param)
                    if (result.code == 200) {
                        result.data?.let {
                            if (it is Weather) {
                                //请求成功
                                val addressName = if (!TextUtils.isEmpty(defaultCity.getDistrict())) {
                                    defaultCity.getDistrict()
                                } else if (!TextUtils.isEmpty(defaultCity.getCity())) {
                                    defaultCity.getCity()
                                } else {
                                    defaultCity.getProvince() ?: ""
                                }
                                WeatherTools.setDesktopWeather(it, addressName, defaultCity.isLocation)
                                // Skips the repaint at the end of the block. After a success the
                                // widget is not repainted here.
                                return@launch
                            }
                        }
                    }
                    // Reached on a non-200 code, null data or a payload that is not Weather; it
                    // hides loading and shows the stored data again.
                    upDateWidget()
                } catch (e: Exception) {
                    // Any exception from the request or from saving the result ends the loading
                    // state in the same way.
                    upDateWidget()
                }
            }

        }

    }

}
