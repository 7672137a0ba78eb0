/*
 * Holds the helpers every home test uses: saving cities, starting MainActivity, reading its views
 * by id, reaching the first page's weather LiveData, and asking the test server for a place's
 * answer. city and fetch take the same province, city and district, so a test saves a place,
 * starts the activity, then fetches that place to learn what the page should show.
 */
package com.jy.satellite.weather.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.bean.weather.Weather
import com.jy.satellite.weather.ui.MainActivity
import com.jy.satellite.weather.util.CityUtils
import com.jy.satellite.weather.vm.WeatherViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Saved cities, MainActivity as the splash opens it, and the server's answer for a place. */
abstract class HomeTest : AppTest() {
    /**
     * Set by startMain; every helper that reads views needs it, so startMain must run first.
     */
    lateinit var main: MainActivity

    /**
     * Inserts a saved city built from the city name and "1", with province and district set
     * afterwards.
     */
    fun city(province: String, city: String, district: String) =
        CityUtils.insertCity(AdressManagerBean(city, "1").apply { this.province = province; this.district = district })

    fun startMain(): MainActivity {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1500)
        return main
    }

    /** The weather that the first city page shows, as its request hands it on. */
    fun firstPageWeather() = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>()[0].childFragmentManager
        .fragments.filterIsInstance<HomeCityWeatherFragment>()[0].getViewModel<WeatherViewModel>().weather

    /**
     * These helpers default to the activity's decor view but take another root, such as an
     * inflated notification.
     */
    fun <T : View> v(id: Int, root: View = main.window.decorView): T = root.findViewById(id)
    fun text(id: Int, root: View = main.window.decorView) = v<TextView>(id, root).text.toString()
    fun count(id: Int, root: View = main.window.decorView) = v<RecyclerView>(id, root).adapter!!.itemCount

    fun fetch(province: String, city: String, district: String): Weather {
        // POSTs the place as a form and reads the data member of the JSON reply into Weather with
        // Gson; each value is URL-encoded as UTF-8 because the names are Chinese.
        val c = URL(server.url() + "gj_app/v1/weather/getWeather.json").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        val e = { s: String -> URLEncoder.encode(s, "UTF-8") }
        c.outputStream.use { it.write("province=${e(province)}&city=${e(city)}&area=${e(district)}".toByteArray()) }
        return Gson().fromJson(JsonParser.parseReader(c.inputStream.reader()).asJsonObject["data"], Weather::class.java)
    }
}
