/*
 * Drives the home-screen widget through its stored RemoteViews. It creates a widget, sets a
 * located city, taps refresh and checks the shown weather. It then stops the server to check a
 * failed refresh, opens the main screen and disables the widget. widget() inflates the provider's
 * latest views afresh on each call, so an inflated view shows only the state at the time of that
 * call.
 */
package com.jy.satellite.weather.appwidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.CityBean
import com.jy.satellite.weather.ui.MainActivity
import com.jy.satellite.weather.util.CityUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WidgetActivityTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The views the provider last handed to AppWidgetManager (its by-provider update has no shadow here). */
    private fun widget() = (WidgetActivity::class.java.getDeclaredField("remoteViews").apply { isAccessible = true }
        .get(null) as RemoteViews).apply(app, FrameLayout(app))
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheDefaultCityWeatherAfterARefreshTap() {
        // Creating the widget runs the provider's update, which sets isCreateWidget and shows the
        // sync prompt because no city is known yet.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetActivity::class.java, R.layout.time_widget_layout_weather)
        assertTrue(SPUtils.getInstance().getBoolean("isCreateWidget"))
        assertEquals("点击同步数据", widget().text(R.id.widget_tv_today_address))

        // The refresh reads this located city, so it must be set before the tap.
        CityUtils.updateLocation(CityBean().apply { province = "浙江省"; city = "杭州市"; district = "西湖区"; code = "330106"; state = 1 })
        widget().findViewById<View>(R.id.widget_ll_today_update).performClick()
        idle(2500) // taps within 2 s of the last refresh are dropped
        var view = widget()
        assertEquals("西湖区", view.text(R.id.widget_tv_today_address))
        // The temperature is a whole number with an optional minus sign and a degree sign, for
        // example -3°.
        assertTrue(view.text(R.id.widget_tv_today_temp).matches(Regex("-?\\d+°")))
        assertTrue(view.text(R.id.widget_tv_today_weather).isNotEmpty() && view.text(R.id.widget_tv_today_date).endsWith("更新"))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.widget_iv_location_icon).visibility)
        // Each of the next four days shows a low-to-high range joined by the full-width tilde.
        listOf(R.id.widget_tv_last1_temp, R.id.widget_tv_last2_temp, R.id.widget_tv_last3_temp, R.id.widget_tv_last4_temp)
            .forEach { assertTrue(view.text(it).contains("～")) }

        // A failed refresh leaves the loading state and keeps the shown weather.
        server.stop()
        view.findViewById<View>(R.id.widget_ll_today_update).performClick()
        idle(1500)
        // The failed refresh's views are read from a fresh inflation, since view still holds the
        // earlier state.
        view = widget()
        assertEquals(View.GONE, view.findViewById<View>(R.id.widget_ll_today_loading).visibility)
        assertEquals("西湖区", view.text(R.id.widget_tv_today_address))

        view.findViewById<View>(R.id.widget_ll_today_home2).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Disabling the widget clears the flag that creation set.
        WidgetActivity().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        assertFalse(SPUtils.getInstance().getBoolean("isCreateWidget"))
    }
}
