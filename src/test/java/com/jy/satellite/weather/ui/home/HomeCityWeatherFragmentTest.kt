/*
 * Drives MainActivity with saved cities against the test server and checks that a city page shows
 * every field of a weather answer, for both shapes: the mojiData answer by default and the hfData
 * answer when provider is "hf". Each test saves cities, starts MainActivity, then fetches the same
 * place from the server itself, so the expected texts come from the data the page got. Some tests
 * push an edited answer straight into the first page's weather LiveData to reach branches the
 * server never sends. assertPage holds the checks both shapes share and reads back what the page
 * saved into the city.
 */
package com.jy.satellite.weather.ui.home

import android.app.NotificationManager
import android.os.Parcel
import android.net.ConnectivityManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.jy.satellite.weather.adapter.Weather15DayAdapter
import com.jy.satellite.weather.bean.Weather15DayBean
import com.jy.satellite.weather.bean.weather.MojiDataBean
import com.jy.satellite.weather.dialog.LiveIndexDialog
import com.jy.satellite.weather.util.MmkvUtil
import com.jy.satellite.weather.util.WeatherTools
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.jy.satellite.weather.R
import com.jy.satellite.weather.util.CityUtils
import com.jy.satellite.weather.util.WeatherTools.getAirQualityText
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Fahrenheit to Celsius, truncated toward zero by toInt: 50 gives 10, 30 gives -1.11 and so -1, 33
 * gives 0.55 and so 0.
 */
private fun f2c(f: Double) = ((f - 32) / 1.8).toInt()
/**
 * Takes month, day and HH:mm from a timestamp laid out as yyyy-MM-dd?HH:mm (indexes 5..7, 8..10,
 * 11..16) and builds the publish label; its first seven characters are the month, 月, the day, 日
 * and a space, which is why substring(7) later leaves only the time and 发布.
 */
private fun time(s: String) = "${s.substring(5, 7)}月${s.substring(8, 10)}日 ${s.substring(11, 16)}发布"

/** Checks the page against the server's answer: texts by view id, list sizes, the saved city. */
fun HomeTest.assertPage(texts: Map<Int, String?>, days: Int, icon: Int, range: String, type: Int) {
    // Every expected text is compared in full, so a field the page leaves empty fails here.
    texts.forEach { (id, want) -> assertEquals(want, text(id)) }
    // These sizes are fixed whatever the answer holds: 24 hourly items and 8 life index tiles.
    assertEquals(24, count(R.id.rv_home_24h))
    assertEquals(8, count(R.id.rcv_live_index))
    assertEquals(View.VISIBLE, v<View>(R.id.weather15DayView).visibility)
    // The click order matters: tv_list swaps the chart for the list, which starts collapsed at 6
    // days; the down arrow expands it to all the days the provider gives, the up arrow collapses
    // it, and tv_trend hides the list again.
    v<View>(R.id.tv_list).performClick()
    assertEquals(View.GONE, v<View>(R.id.weather15DayView).visibility)
    assertEquals(6, count(R.id.rv15Day))
    v<View>(R.id.iv_15day_down).performClick()
    assertEquals(days, count(R.id.rv15Day))
    v<View>(R.id.iv_15day_up).performClick()
    assertEquals(6, count(R.id.rv15Day))
    v<View>(R.id.tv_trend).performClick()
    assertEquals(View.GONE, v<View>(R.id.rv15Day).visibility)
    // The page writes its icon, today's range and a type back into the first saved city; the
    // range's tilde differs by provider, "~" for mojiData and "～" for hfData.
    val saved = CityUtils.getSelectCitys()[0]
    assertEquals(listOf(icon, range, type), listOf(saved.iconId, saved.weatherRange, saved.type))
}

/**
 * Tests for the mojiData answer, plus refresh, life index dialog and notification behaviour of the
 * city pages.
 */
class HomeCityWeatherFragmentTest : HomeTest() {
    /** Pull to refresh: the spinner calls its listener when its animation ends, which needs frames drawn. */
    private fun pull(view: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(view) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    @Test
    fun refreshRetryAndErrorStates() {
        city("浙江省", "杭州市", "西湖区")
        // Port 1 on the loopback address refuses the connection, so the first request fails and
        // the page shows its error layout instead of the refresh layout.
        System.setProperty("weather.host", "http://127.0.0.1:1/")
        startMain()
        val error = { listOf(v<View>(R.id.refreshLayout).visibility, text(R.id.tv_net_error), v<View>(R.id.tv_try_again).visibility) }
        assertEquals(listOf(View.GONE, "服务异常，请稍后重试", View.VISIBLE), error())

        // The host is read again on retry, so pointing it back at the test server before the click
        // is what lets try again succeed.
        System.setProperty("weather.host", server.url())
        v<View>(R.id.tv_try_again).performClick()
        idle(1500)
        assertEquals(View.VISIBLE, v<View>(R.id.refreshLayout).visibility)
        assertTrue(text(R.id.tv_city_weather_tem).endsWith("°"))

        System.setProperty("weather.host", "http://127.0.0.1:1/")
        // A pulled refresh with the failing host turns a shown page back into the error layout.
        pull(v(R.id.refreshLayout))
        idle(1500)
        assertEquals(listOf(View.GONE, "服务异常，请稍后重试", View.VISIBLE), error())

        val cm = main.getSystemService(ConnectivityManager::class.java)
        // With no active network the message switches to the network text right after the click,
        // with no idle, so this case is decided before any request is sent.
        shadowOf(cm).setActiveNetworkInfo(null)
        v<View>(R.id.tv_try_again).performClick()
        assertEquals(listOf(View.GONE, "当前网络不可用 试试看刷新页面", View.VISIBLE), error())
    }

    @Test
    fun lifeIndexTileOpensItsDialog() {
        city("浙江省", "杭州市", "西湖区")
        startMain()
        val w = fetch("浙江省", "杭州市", "西湖区").mojiData!!
        // Tile 0 of the life index list is the entry with code 5 in the first group of liveIndex,
        // as the expected texts below show.
        v<RecyclerView>(R.id.rcv_live_index).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is LiveIndexDialog && dialog.isShowing)
        val index = w.liveIndex!!.values.first().first { it.code == 5 }
        // The dialog's weather line uses forecast[1] as today, with night and day temperatures
        // joined by a fullwidth tilde.
        val today = w.forecast!![1]
        assertEquals(listOf("西湖区", "${index.name}：${index.status}", index.desc, today.conditionDay, "${today.tempNight}～${today.tempDay}°"),
            listOf(R.id.tv_city, R.id.tv_name, R.id.tv_desc, R.id.tv_weather, R.id.tv_tem).map { dialog.findViewById<TextView>(it).text.toString() })
        // tv_know dismisses the dialog.
        dialog.findViewById<View>(R.id.tv_know).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun defaultCityGoesToTheNotificationAndTheWidget() {
        city("浙江省", "杭州市", "西湖区")
        city("浙江省", "杭州市", "余杭区")
        city("北京市", "北京市", "朝阳区")
        // The third saved city becomes the default, so the notification and widget must follow it
        // although the pager opens on the first city.
        CityUtils.updateCity(CityUtils.getSelectCitys()[2])
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val nm = shadowOf(manager)
        startMain()
        // Only pages 0 and 1 are built, so MainActivity's own request fills both for the default city.
        val temp = fetch("北京市", "北京市", "朝阳区").mojiData!!.condition!!.temp + "°"
        // The RemoteViews of notification 1539853 are inflated into a throwaway FrameLayout so
        // their texts can be read like views.
        val shown = { nm.getNotification(1539853).contentView.apply(main.applicationContext, FrameLayout(main))
            .let { n -> listOf(R.id.tv_weather_location, R.id.tv_temperature).map { text(it, n) } } }
        assertEquals(listOf("朝阳区", temp), shown())
        assertEquals(listOf("朝阳区", temp), WeatherTools.getDesktopWeather()!!.condition!!.let { listOf(it.address, it.temp) })
        // The widget keeps 4 forecast days from the full answer; in answerBranches a three-day
        // forecast leaves 1.
        assertEquals(4, WeatherTools.getDesktopWeather()!!.forecast!!.size)

        // Cancelling and blanking the weather_manager key clears what was written, so the checks
        // below pass only if page 2 writes it again once it is built and loaded.
        manager.cancelAll()
        MmkvUtil.set("weather_manager", "")
        v<ViewPager>(R.id.viewpager).currentItem = 2
        idle(1500)
        assertEquals(listOf("朝阳区", temp), shown())
        assertEquals("朝阳区", WeatherTools.getDesktopWeather()!!.condition!!.address)
    }
    @Test
    fun answerBranches() {
        city("浙江省", "杭州市", "西湖区")
        startMain()
        // Setting this LiveData hands the fragment an edited answer directly, with no request.
        val weather = firstPageWeather()
        val answer = fetch("浙江省", "杭州市", "西湖区")
        answer.mojiData!!.apply {
            // A non-empty alert list puts its first content in the headline in place of the tips.
            alert = listOf(MojiDataBean.AlertBean().apply { content = "大风蓝色预警" })
            // Icon "0" selects the iv_bg_home_day_sun background checked below.
            condition!!.icon = "0"
            // With four AQI forecast entries both air labels are hidden, even though entries 1 and
            // 2 still exist.
            aqiForecast = aqiForecast!!.take(4)
        }
        weather.value = answer
        assertEquals("大风蓝色预警", text(R.id.tv_headline))
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.tv_today_air, R.id.tv_tomorrow_air).map { v<View>(it).visibility })
        assertEquals(R.mipmap.iv_bg_home_day_sun, shadowOf(v<ImageView>(R.id.iv_city_weather_bg).drawable).createdFromResId)
        // Three forecast days fill the page, and the widget gets the one after tomorrow.
        answer.mojiData!!.forecast = answer.mojiData!!.forecast!!.take(3)
        weather.value = answer
        assertEquals(View.VISIBLE, v<View>(R.id.refreshLayout).visibility)
        assertEquals(1, WeatherTools.getDesktopWeather()!!.forecast!!.size)
        // Today and tomorrow are forecast[1] and [2]; a shorter forecast shows the service error.
        answer.mojiData!!.forecast = answer.mojiData!!.forecast!!.take(2)
        weather.value = answer
        assertEquals(listOf(View.GONE, "服务异常，请稍后重试"), listOf(v<View>(R.id.refreshLayout).visibility, text(R.id.tv_net_error)))
    }

    @Test
    fun mojiAnswerFillsThePage() {
        city("浙江省", "杭州市", "西湖区")
        startMain()
        val w = fetch("浙江省", "杭州市", "西湖区").mojiData!!
        val c = w.condition!!
        val (today, tomorrow) = w.forecast!![1] to w.forecast!![2]
        // Expected: current temperature plus °, AQI value then its quality text, the publish label
        // from updatetime, today and tomorrow as forecast[1] and [2] shown night°/day°, HH:mm cut
        // from sunrise and sunset, and 16 days in the expanded list.
        assertPage(mapOf(
            R.id.tv_city_weather_tem to c.temp + "°", R.id.tv_city_weather_text to c.condition,
            R.id.tv_city_weather_air to "${w.aqi!!.value} ${getAirQualityText(w.aqi!!.value!!.toInt())}",
            R.id.tv_city_weather_message_time to time(c.updatetime!!),
            R.id.tv_headline to (w.alert!!.firstOrNull()?.content ?: c.tips),
            R.id.tv_today_weather to today.conditionDay, R.id.tv_today_tem to "${today.tempNight}°/${today.tempDay}°",
            R.id.tv_tomorrow_weather to tomorrow.conditionDay, R.id.tv_tomorrow_tem to "${tomorrow.tempNight}°/${tomorrow.tempDay}°",
            R.id.tv_today_air to getAirQualityText(w.aqiForecast!![1].value),
            R.id.tv_tomorrow_air to getAirQualityText(w.aqiForecast!![2].value),
            R.id.tv_15day_title to "15日预报",
            R.id.tv_sunrise_time to c.sunRise!!.substring(11, 16), R.id.tv_sunset_time to c.sunSet!!.substring(11, 16)
        ), 16, c.icon!!.toInt(), "${today.tempNight}~${today.tempDay}°", HomeCityWeatherFragment.TYPE_SELECT)
        // A day of the list comes out of a parcel as it went in.
        val day = (v<RecyclerView>(R.id.rv15Day).adapter as Weather15DayAdapter).data[1]
        // Rewinding to position 0 after writing is needed, or readParcelable would start past the
        // written data.
        val parcel = Parcel.obtain().apply { writeParcelable(day, 0); setDataPosition(0) }
        // The bean's class loader lets readParcelable find its CREATOR; the two days are compared
        // through toString.
        assertEquals(day.toString(), parcel.readParcelable<Weather15DayBean>(Weather15DayBean::class.java.classLoader).toString())
    }
}

/**
 * The same page checks for the hfData answer.
 */
class HfCityWeatherFragmentTest : HomeTest() {
    /**
     * Selects the hf answer shape for this class, which is why hfData is read below.
     */
    override val provider = "hf"

    @Test
    fun hfAnswerFillsThePage() {
        city("浙江省", "杭州市", "西湖区")
        startMain()
        val w = fetch("浙江省", "杭州市", "西湖区").hfData!!
        // hfData puts today at dailyForecasts[0] and tomorrow at [1], one index earlier than
        // mojiData's forecast; daily temperatures go through f2c, while the current one is already
        // metric and only truncated.
        val c = w.currentconditions!![0]
        val (today, tomorrow) = w.forecastsDaily!!.dailyForecasts!![0] to w.forecastsDaily!!.dailyForecasts!![1]
        // Formats a day's range as min° sep max° in Celsius, e.g. 41 and 59 give "5°/15°".
        val tem = { d: com.jy.satellite.weather.bean.weather.HFForecastsDailyBean.DailyForecastsBean, sep: String ->
            "${f2c(d.temperature!!.minimum!!.value)}°$sep${f2c(d.temperature!!.maximum!!.value)}°" }
        // The headline is the first alert's first area text, else the daily headline; the list
        // expands to 10 days and the saved type is TYPE_DEFAULT.
        assertPage(mapOf(
            R.id.tv_city_weather_tem to "${c.temperature!!.metric!!.value.toInt()}°", R.id.tv_city_weather_text to c.weatherText,
            R.id.tv_city_weather_air to "${w.airquality!!.index} ${getAirQualityText(w.airquality!!.index)}",
            R.id.tv_city_weather_message_time to time(c.localObservationDateTime!!),
            R.id.tv_headline to (w.alerts!!.firstOrNull()?.area?.get(0)?.text ?: w.forecastsDaily!!.headline!!.text),
            R.id.tv_today_weather to today.day!!.iconPhrase, R.id.tv_today_tem to tem(today, "/"),
            R.id.tv_tomorrow_weather to tomorrow.day!!.iconPhrase, R.id.tv_tomorrow_tem to tem(tomorrow, "/"),
            R.id.tv_today_air to getAirQualityText(today.airAndPollen!![0].value),
            R.id.tv_tomorrow_air to getAirQualityText(tomorrow.airAndPollen!![0].value),
            R.id.tv_15day_title to "10日预报",
            R.id.tv_sunrise_time to today.sun!!.rise!!.substring(11, 16), R.id.tv_sunset_time to today.sun!!.set!!.substring(11, 16)
        ), 10, c.weatherIcon, tem(today, "～"), HomeCityWeatherFragment.TYPE_DEFAULT)
        // The widget's first forecast day is tomorrow, dailyForecasts[1], with a fullwidth tilde
        // and a single ° at the end.
        val next = w.forecastsDaily!!.dailyForecasts!![1]
        assertEquals("${f2c(next.temperature!!.minimum!!.value)}～${f2c(next.temperature!!.maximum!!.value)}°", WeatherTools.getDesktopWeather()!!.forecast!![0].temp)
        // The life index dialog takes its weather line from today's day phrase and range.
        v<RecyclerView>(R.id.rcv_live_index).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf(today.day!!.iconPhrase, "${f2c(today.temperature!!.minimum!!.value)}～${f2c(today.temperature!!.maximum!!.value)}°"),
            listOf(R.id.tv_weather, R.id.tv_tem).map { dialog.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun defaultCityBelowZeroFillsTheNotification() {
        city("黑龙江省", "哈尔滨市", "南岗区")
        startMain()
        val answer = fetch("黑龙江省", "哈尔滨市", "南岗区")
        // A current temperature of -2.5 truncates toward zero to -2, not -3; the edited answer is
        // pushed into the page so it reaches the notification.
        val w = answer.hfData!!.apply { currentconditions!![0].temperature!!.metric!!.value = -2.5 }
        firstPageWeather().value = answer
        val today = w.forecastsDaily!!.dailyForecasts!![0].temperature!!
        val n = shadowOf(main.getSystemService(NotificationManager::class.java)).getNotification(1539853).contentView
            .apply(main.applicationContext, FrameLayout(main))
        // Notification texts: place, current temperature, weather text followed by today's Celsius
        // range, the time part of the publish label (substring(7) drops "MM月dd日 "), and the
        // quality text from getAirQualityText(index, 0) before the index.
        assertEquals(listOf("南岗区", "-2°", "${w.currentconditions!![0].weatherText}${f2c(today.minimum!!.value)}°～${f2c(today.maximum!!.value)}°",
            time(w.currentconditions!![0].localObservationDateTime!!).substring(7), "${getAirQualityText(w.airquality!!.index, 0)} ${w.airquality!!.index}"),
            listOf(R.id.tv_weather_location, R.id.tv_temperature, R.id.tv_weather_desc, R.id.tv_weather_time, R.id.tv_quality).map { text(it, n) })
    }
}
