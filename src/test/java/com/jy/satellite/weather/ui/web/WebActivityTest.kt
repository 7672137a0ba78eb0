package com.jy.satellite.weather.ui.web

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WebActivityTest : AppTest() {
    @Test
    fun showWebOpensThePageWithItsTitleAndUrl() {
        val app = RuntimeEnvironment.getApplication()
        WebHelper.showWeb(app, "http://links.example/page/agreement.html", "用户协议")
        val intent = shadowOf(app).nextStartedActivity
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val a = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("用户协议", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("http://links.example/page/agreement.html", shadowOf(a.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
