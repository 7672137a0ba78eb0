package com.jy.satellite.weather.ui.mine

import android.widget.TextView
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import com.jy.satellite.weather.ui.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MineActivityTest : AppTest() {
    @Test
    fun rowsOpenAboutPrivacyFeedbackAndCheckForUpdates() {
        System.setProperty("weather.update.version", "1.0")
        try {
            val a = Robolectric.buildActivity(MineActivity::class.java).setup().get()
            assertEquals("V 1.0", a.findViewById<TextView>(R.id.tv_version).text.toString())
            tap(a.findViewById(R.id.rl_about))
            assertEquals(AboutUsActivity::class.java.name, next(a).component!!.className)
            tap(a.findViewById(R.id.rl_ys))
            assertEquals("http://links.example/page/wxtq/privacy.html", next(a).getStringExtra(WebActivity.KEY_URL))
            tap(a.findViewById(R.id.rl_fb))
            assertEquals(FeedbackActivity::class.java.name, next(a).component!!.className)
            tap(a.findViewById(R.id.rl_update))
            idleUntil { toast() == "您已是最新版本" }
            assertEquals("您已是最新版本", toast())
            tap(a.findViewById(R.id.iv_back))
            assertTrue(a.isFinishing)
        } finally {
            System.clearProperty("weather.update.version")
        }
    }

    @Test
    fun aboutUsShowsTheVersion() {
        val a = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("关于我们", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("V1.0", a.findViewById<TextView>(R.id.tv_version).text.toString())
    }
}
