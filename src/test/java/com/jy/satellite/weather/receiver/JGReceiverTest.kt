/*
 * Feeds JPush broadcasts to the app's receiver and checks the results through the shadow
 * NotificationManager. Custom messages post notifications whose action button follows the url in
 * the extras. A haotudata message posts id 10 once its cover has loaded from the server. A tapped
 * notification and a vendor payload both reach MainActivity. The push tags follow the located and
 * chosen cities. push sends every message with the same id, title and content, then idles so the
 * receiver's work completes.
 */
package com.jy.satellite.weather.receiver

import android.app.NotificationManager
import android.content.Intent
import android.widget.ImageView
import cn.jpush.android.api.JPushInterface
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.bean.CityBean
import com.jy.satellite.weather.ui.MainActivity
import com.jy.satellite.weather.util.CityUtils
import com.jy.satellite.weather.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class JGReceiverTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private fun push(action: String, extra: String) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName).putExtra(JPushInterface.EXTRA_MSG_ID, "m1")
            .putExtra(JPushInterface.EXTRA_TITLE, "标题").putExtra(JPushInterface.EXTRA_MESSAGE, "内容")
            .putExtra(JPushInterface.EXTRA_EXTRA, extra))
        idle()
    }
    /**
     * Inflates the posted custom layout without a parent, so its texts and icon can be read.
     */
    private fun view(id: Int) = notifications.getNotification(id).contentView.apply(app, null)
    private fun texts(id: Int) = allTexts(view(id))

    @Test
    fun customMessagePostsItsActionNotificationThatOpensMain() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, """{"url":"cool"}""")
        // The first custom message takes id 12. With url cool, the button text and icon are the
        // ones for that action.
        assertEquals(listOf("标题", "内容", "立即降温"), texts(12))
        assertEquals(R.mipmap.jpush_cool, shadowOf(view(12).findViewById<ImageView>(R.id.icon).drawable).createdFromResId)
        // savedIntent is the Intent inside the PendingIntent. It is used below to start
        // MainActivity the way a tap would.
        val open = shadowOf(notifications.getNotification(12).contentIntent).savedIntent
        assertEquals("cool", open.getStringExtra("intent"))
        // An unlisted action keeps the default button; ids run 12..1001, then start again.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, """{"url":"netTest"}""")
        assertTrue(texts(13).contains("立即查看"))
        // With the stored counter at 1000, home is posted at 1001 and clear wraps round to 12,
        // replacing the cool notification there.
        MmkvUtil.setInt("notifi_action_id", 1000)
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, """{"url":"home"}""")
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, """{"url":"clear"}""")
        assertTrue(texts(1001).contains("立即查看") && texts(12).contains("立即清理"))

        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        // After setup the screen no longer carries the intent extra, so handling it removes it.
        assertFalse(main.intent.hasExtra("intent"))
    }

    @Test
    fun haotudataMessagePostsTheCoverNotification() {
        // Points image downloads at the server for this test only. The property is cleared once
        // the notification exists.
        System.setProperty("weather.img.host", server.url() + "img/")
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, """{"haotudata":"{\"video_cover\":\"c.png\"}"}""")
        // The cover loads in the background, so this polls for up to 5 s until id 10 is posted.
        idleUntil { notifications.getNotification(10) != null }
        System.clearProperty("weather.img.host")
        assertEquals(listOf("标题", "内容"), texts(10))
    }

    @Test
    fun openedNotificationAndVendorPayloadReachMain() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, """{"url":"home","haotudata":"d"}""")
        // Posted with the custom builder MyApplication set.
        val posted = notifications.allNotifications.single { it.contentView?.layoutId == R.layout.customer_notitfication_layout }
        assertTrue(allTexts(posted.contentView.apply(app, null)).containsAll(listOf("标题", "内容")))
        // Sending the content intent does what tapping the notification would.
        posted.contentIntent.send()
        idle()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        // Both keys of the pushed extras JSON reach MainActivity as separate string extras.
        assertEquals("home" to "d", open.getStringExtra("intent") to open.getStringExtra("haotudata"))

        // A vendor-channel payload arrives as a JSON string under JMessageExtra. MainActivity must
        // report its msg_id and rom_type and must not leave an intent extra behind.
        val payload = """{"msg_id":"7","rom_type":2,"n_title":"t","n_content":"c","n_extras":{"url":"home"}}"""
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("JMessageExtra", payload)).setup().get()
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").any { it.msg.contains("msgId=7 rom_type=2") })
        assertFalse(main.intent.hasExtra("intent"))
    }

    @Test
    fun tagsFollowTheLocationAndDefaultCities() {
        // Reads the tag set from JPush's preferences. It stays null until tags are first set.
        val tags = { app.getSharedPreferences(JPushInterface.PREFS, 0).getStringSet("tags", null) }
        CityUtils.updateLocation(CityBean().apply { province = "浙江省"; city = "杭州市"; district = "西湖区"; code = "330106"; state = 1 })
        assertEquals(setOf("杭州市"), tags())
        CityUtils.insertCity(AdressManagerBean("北京市", "110000").apply { province = "北京市" })
        // Inserting a city alone leaves the tags unchanged. Only updateCity on that city, below,
        // adds its name.
        assertEquals(setOf("杭州市"), tags())
        CityUtils.updateCity(CityUtils.getSelectCitys().single { !it.isLocation })
        assertEquals(setOf("杭州市", "北京市"), tags())
        idle()
        assertTrue(ShadowLog.getLogsForTag("CityUtils").any { it.msg.contains("sequence=4") })
    }
}
