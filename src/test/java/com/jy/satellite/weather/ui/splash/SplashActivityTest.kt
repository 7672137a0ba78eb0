/*
 * Checks what the app and its splash do at start: setup done when the application is created, the
 * agreement dialog and its links, the permission answer that routes to MainActivity or to city
 * selection, and the dynamic shortcuts. Cancelling the agreement closes the splash; agreeing sets
 * UMConfigure.initialized and requests SplashActivity's permissions, and the answer to that
 * request then decides where the splash goes. Server data, saved cities and the token shape the
 * route.
 */
package com.jy.satellite.weather.ui.splash

import android.app.NotificationManager
import android.content.pm.ShortcutManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.blankj.utilcode.util.SPUtils
import com.cyrelia.economybattery.config.AppConfig
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import com.jy.satellite.weather.ui.MainActivity
import com.jy.satellite.weather.ui.adress.CitySelectActivity
import com.jy.satellite.weather.ui.base.BaseVMActivity
import com.jy.satellite.weather.ui.web.WebActivity
import com.jy.satellite.weather.util.CityUtils
import com.jy.satellite.weather.util.MmkvUtil
import com.jy.satellite.weather.vm.SplashViewModel
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SplashActivityTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    /**
     * The ongoing notification with id 1539853, posted at start before any activity.
     */
    private fun ongoing() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1539853).contentView

    @Test
    fun firstStartShowsTheAgreementDialog() {
        // These checks need no activity: Koin, the jpush preferences flag and the notification are
        // all set when the application is created.
        assertNotNull(GlobalContext.getOrNull())
        assertTrue(app.getSharedPreferences("jpush", 0).getBoolean("inited", false))
        assertEquals(R.layout.view_notification_layout, ongoing().layoutId)
        // The host installs the manifest's providers; the lifecycle observer then sees the start.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        splash()
        // Starting the splash sets the windown flag.
        assertTrue(MmkvUtil.getBoolean("windown"))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AgreementDialog && dialog.isShowing)
        assertTrue(texts(dialog).any { it.contains("《用户协议》") })
        // A later start restores the ongoing notification from the values saved for it.
        mapOf("notify_temperature" to "7°", "notify_weather_content" to "阴4°～10°", "notify_city" to "西湖区",
            "notify_time" to "08:00发布").forEach { (k, v) -> MmkvUtil.set(k, v) }
        // Koin is stopped first because app.onCreate starts it again, and starting Koin twice
        // throws.
        stopKoin()
        app.onCreate()
        // The restored texts come straight from the saved notify_* values.
        assertTrue(allTexts(ongoing().apply(app, null)).containsAll(listOf("7°", "阴4°～10°", "西湖区", "08:00发布")))
    }

    @Test
    fun agreementLinksCancelAndAgree() {
        // Reset so the check after agreeing shows the agreement itself initialized it.
        UMConfigure.initialized = false
        var activity = splash()
        var dialog = ShadowDialog.getLatestDialog()
        val text = dialog.findViewById<TextView>(R.id.tv_agreement)
        val links = (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java)
        // The two clickable spans come in text order, user agreement then privacy, and each opens
        // a WebActivity whose page shows that title.
        links.zip(listOf("用户协议", "隐私协议")).forEach { (link, title) ->
            link.onClick(text)
            val web = next(activity)
            assertEquals(WebActivity::class.java.name, web.component!!.className)
            assertTrue(texts(Robolectric.buildActivity(WebActivity::class.java, web).setup().get()).contains(title))
        }
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        // Cancelling finishes the splash without saving agreement.
        assertTrue(activity.isFinishing && !AppConfig.isAgree())

        activity = splash()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(AppConfig.isAgree() && UMConfigure.initialized && !dialog.isShowing)
        // Agreeing requests exactly the activity's permission list, in the same order.
        assertEquals(SplashActivity().permissions.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // Permissions were answered (denied here), so next() ran and saved the channel.
        answerPermissions(activity, false)
        // Once permissions are answered, even when denied, the channel is saved as official.
        assertEquals("official", SPUtils.getInstance().getString("channel"))
        splash()
        // An agreed start opens no new dialog, so the latest dialog is still the earlier one.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun routesAfterThePermissionAnswer() {
        // Saving agreement first skips the dialog, so the splash goes straight to the permission
        // request.
        AppConfig.saveAgreement(true)
        // Granted, with a place: the location city is saved and tagged, then MainActivity.
        System.setProperty("weather.location", "浙江省,杭州市,西湖区")
        var activity = splash()
        answerPermissions(activity, true)
        // Idling 5500 lets the splash's timer run out so it routes on.
        idle(5500, 20)
        val main = next(activity)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // MainActivity learns it came from the splash through tag "splash" and fromTag 1.
        assertEquals("splash", main.getStringExtra("tag"))
        assertEquals(1, main.getIntExtra("fromTag", 0))
        assertTrue(activity.isFinishing)
        val city = CityUtils.getSelectCitys().single()
        assertTrue(city.isLocation && city.isDefault && city.district == "西湖区")
        // The city name becomes the only push tag.
        assertEquals(setOf("杭州市"), app.getSharedPreferences("jpush", 0).getStringSet("tags", null))
        assertTrue(SPUtils.getInstance().getString("token").isNotEmpty())
        // The view model is a private field of BaseVMActivity, read by reflection to check that
        // the ad LiveData got a value.
        val vm = BaseVMActivity::class.java.getDeclaredField("mViewModel").apply { isAccessible = true }
        assertNotNull((vm.get(activity) as SplashViewModel).getAd().value)

        // Denied, no city saved and no server answer: the timer still leaves, to city selection.
        shadowOf(app).denyPermissions(*SplashActivity().permissions)
        // With the saved city list blanked, the token removed and the server stopped, the splash
        // has no city and gets no token, so it routes to city selection and the token is still
        // unsaved.
        MmkvUtil.set("city_manager", "")
        SPUtils.getInstance().remove("token")
        server.stop()
        activity = splash()
        answerPermissions(activity, false)
        idle(5500, 20)
        assertEquals(CitySelectActivity::class.java.name, next(activity).component!!.className)
        assertEquals("", SPUtils.getInstance().getString("token"))
    }

    @Test
    fun threeShortcutsOnceEachOpeningMain() {
        splash()
        val manager = app.getSystemService(ShortcutManager::class.java)
        // Sorted by rank, the three shortcuts carry these intent extras.
        val shortcuts = manager.dynamicShortcuts
        assertEquals(listOf("curr_weather", "15_weather", "weather_quality"),
            shortcuts.sortedBy { it.rank }.map { it.intent!!.getStringExtra("intent") })
        assertTrue(shortcuts.all { it.intent!!.component!!.className == MainActivity::class.java.name })
        manager.removeAllDynamicShortcuts()
        // A second start does not add them back, so they are published once.
        splash()
        assertTrue(manager.dynamicShortcuts.isEmpty())
        // MainActivity takes the shortcut's action and drops it from its intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, shortcuts[0].intent).setup().get()
        assertFalse(main.intent.hasExtra("intent"))
    }
}
