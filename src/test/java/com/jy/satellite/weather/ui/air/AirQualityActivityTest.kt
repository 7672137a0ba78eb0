/*
 * Checks the air quality screen for both weather providers, reached by tapping the AQI chip on the
 * home page for Xihu district. The shared assertAirScreen drives the home page and opens whatever
 * activity the tap started. It then checks the header texts, the background chosen by AQI band and
 * the item counts of four grids, counting a hidden grid as 0. The Moji test also follows the first
 * pollutant into its detail screen and then the AQI band screen. Expected values come from fetch
 * for the same district, so the screen is compared against that data.
 */
package com.jy.satellite.weather.ui.air

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.jy.satellite.weather.R
import com.jy.satellite.weather.ui.home.HomeTest
import com.jy.satellite.weather.util.WeatherTools
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Opens what the app starts from [from], as the user's tap did. */
fun HomeTest.open(from: Activity): Activity {
    // The class to build comes from the started intent's component, so any started activity type
    // can be opened.
    val intent = next(from)!!
    return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
}

/** The AQI chip of the weather page opens the air screen; checks its header, background and grids. */
fun HomeTest.assertAirScreen(aqi: Int, time: String, hours: Int, days: Int): Activity {
    city("浙江省", "杭州市", "西湖区")
    startMain()
    v<View>(R.id.tv_city_weather_air).performClick()
    val air = open(main)
    val root = air.window.decorView
    assertEquals(listOf("$aqi", WeatherTools.getAirQualityText(aqi), WeatherTools.getAqiTipContent(aqi), time),
        listOf(R.id.tv_count, R.id.tv_type, R.id.tv_ts, R.id.tv_time).map { text(it, root) })
    // An AQI up to 100 uses the first background and 101 or more the second. For example, 100
    // picks air_quality_top_bg and 101 picks air_quality_top_bg2.
    assertEquals(if (aqi < 101) R.mipmap.air_quality_top_bg else R.mipmap.air_quality_top_bg2,
        shadowOf(v<View>(R.id.rl_air_quality_top, root).background).createdFromResId)
    // Expected counts are 6 pollutants, hours and days as given, and 4 health advice rows.
    assertEquals(listOf(6, hours, days, 4), listOf(R.id.rcv_quality_parameter, R.id.rcv_hour_quality, R.id.rcv_day_quality, R.id.rcv_health_advice)
        .map { v<RecyclerView>(it, root).let { rv -> if (rv.isShown) rv.adapter!!.itemCount else 0 } })
    return air
}

class AirQualityActivityTest : HomeTest() {
    @Test
    fun mojiAirScreenPollutantDetailAndBands() {
        val w = fetch("浙江省", "杭州市", "西湖区").mojiData!!.aqi!!
        // Moji data gives no hourly grid and five days. Its publish time is epoch milliseconds,
        // formatted as HH:mm and followed by 发布.
        val air = assertAirScreen(w.value!!.toInt(), SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(w.pubtime!!.toLong())) + "发布", 0, 5)

        v<RecyclerView>(R.id.rcv_quality_parameter, air.window.decorView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val root = open(air).window.decorView
        val pm25 = w.pm25C!!.toInt()
        assertEquals(listOf("细颗粒物PM2.5", air.getString(R.string.air_xklw_source), air.getString(R.string.air_xklw_effect), "$pm25${WeatherTools.getPM2_5Status(pm25, 1)}"),
            listOf(R.id.tv_title, R.id.tv_source, R.id.tv_health_impact, R.id.tv_air_value).map { text(it, root) })
        // The PM2.5 band edges shown under the bars, one per progress bar.
        val scale = listOf(35, 75, 115, 150, 250, 500)
        val ids = listOf(R.id.tv_air_detail_1, R.id.tv_air_detail_2, R.id.tv_air_detail_3, R.id.tv_air_detail_4, R.id.tv_air_detail_5, R.id.tv_air_detail_6)
        assertEquals(scale.map { "$it" }, ids.map { text(it, root) })
        val widths = listOf(R.id.progressBar_air_detail_1, R.id.progressBar_air_detail_2, R.id.progressBar_air_detail_3,
            R.id.progressBar_air_detail_4, R.id.progressBar_air_detail_5, R.id.progressBar_air_detail_6).map { v<ProgressBar>(it, root).width }
        // The value marker sits proportionally inside its band. For example, pm25 = 50 falls in
        // band 1 (35 to 75), so translationX = width0 + (50 − 35) / (75 − 35) × width1 = width0 +
        // 0.375 × width1.
        val i = scale.indexOfFirst { pm25 <= it }
        val low = if (i == 0) 0 else scale[i - 1]
        // Half a pixel of rounding is allowed.
        assertEquals(widths.take(i).sum() + (pm25 - low).toFloat() / (scale[i] - low) * widths[i], v<View>(R.id.tv_air_value, root).translationX, 0.5f)

        v<View>(R.id.tv_see_aqi, air.window.decorView).performClick()
        val bands = open(air).window.decorView
        // Six AQI bands, the first labelled 0-50优 with its description string.
        assertEquals(6, v<RecyclerView>(R.id.rcv_aqi_index, bands).adapter!!.itemCount)
        assertEquals(listOf("0-50优", bands.context.getString(R.string.aqi_one)),
            listOf(R.id.tv_name, R.id.tv_content).map { text(it, v<RecyclerView>(R.id.rcv_aqi_index, bands).getChildAt(0)) })
    }
}

class HfAirQualityActivityTest : HomeTest() {
    override val provider = "hf"

    @Test
    fun hfAirScreenShowsTheDayByHour() {
        val w = fetch("浙江省", "杭州市", "西湖区").hfData!!.airquality!!
        // HF data gives 24 hourly entries and no daily grid. The publish time is characters 11
        // through 15 of its date string.
        assertAirScreen(w.index, w.date!!.substring(11, 16) + "发布", 24, 0)
    }
}
