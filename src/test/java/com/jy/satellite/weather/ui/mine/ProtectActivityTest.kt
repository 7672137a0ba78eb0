/*
 * Checks the protection screen reached from the city manager's settings row: each row's label
 * reflects the real notification, overlay, battery and usage states, each row opens its system
 * settings, and the labels refresh on return. It also runs the update flow against the test
 * server: a download ends in an install intent, missing storage or no installer leave the dialog's
 * buttons showing, and the weather.update.* properties switch to a forced update or to no newer
 * version. The controller is kept so a test can pause and resume the screen.
 */
package com.jy.satellite.weather.ui.mine

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Environment
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import com.jy.satellite.weather.dialog.BZDialog
import com.jy.satellite.weather.dialog.NewVersionDialog
import com.jy.satellite.weather.ui.adress.CityManagerActivity
import com.jy.satellite.weather.ui.web.WebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import java.io.File
import java.util.concurrent.TimeUnit

class ProtectActivityTest : AppTest() {
    /**
     * Kept from open() so a test can pause and resume the same screen.
     */
    private lateinit var screen: ActivityController<ProtectActivity>

    @After
    fun clearUpdate() {
        System.clearProperty("weather.update.version")
        System.clearProperty("weather.update.force")
    }

    /** The settings row of the city manager opens this screen. */
    private fun open(): ProtectActivity {
        val manager = Robolectric.buildActivity(CityManagerActivity::class.java).setup().get()
        tap(manager.findViewById(R.id.ll_setting))
        // The settings row's started intent launches the screen, so it gets the same extras the
        // app sends.
        screen = Robolectric.buildActivity(ProtectActivity::class.java, next(manager)).setup()
        return screen.get()
    }

    private fun Activity.tap(id: Int) = tap(findViewById(id))
    /**
     * Reads the four row labels in this id order, which the expected lists below follow.
     */
    private fun Activity.states() = listOf(R.id.tv_safe_nit, R.id.tv_xfc, R.id.tv_bat_whit, R.id.tv_bat_usage)
        .map { findViewById<TextView>(it).text.toString() }

    private fun update(a: Activity, storage: String = Environment.MEDIA_MOUNTED): NewVersionDialog {
        // The storage state is set before tapping since the download checks it; the helper then
        // waits for the check to show a NewVersionDialog.
        ShadowEnvironment.setExternalStorageState(storage)
        a.tap(R.id.rl_update)
        idleUntil { (ShadowDialog.getLatestDialog() as? NewVersionDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as NewVersionDialog
    }

    @Test
    fun rowsShowTheRealStatesAndOpenTheirSettings() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Disabled before opening, so the first two rows show the repair label; battery and usage
        // access are not granted yet, so those rows ask to enable.
        notifications.setNotificationsEnabled(false)
        val a = open()
        assertEquals("V 1.0", a.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals(listOf("去修复", "去修复", "去开启", "去开启"), a.states())
        // The screen counts and shows four rows; the wallpaper row stays hidden.
        assertEquals("4", a.findViewById<TextView>(R.id.tv_num).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.pro_bz).visibility)
        a.tap(R.id.pro_safe_notifa)
        val settings = next(a)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        // The guide activity starts after a delay, so 500 ms of the main looper pass before it is
        // taken from the started intents.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        val guide = Robolectric.buildActivity(UsageDialogActivity::class.java, next(a)).setup().get()
        assertTrue(texts(guide).containsAll(listOf("开启权限", "知道了")))
        guide.findViewById<View>(R.id.tv_know).performClick()
        assertTrue(guide.isFinishing)
        a.tap(R.id.pro_usage)
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next(a).action)
        a.tap(R.id.pro_xfc)
        assertEquals("package:" + app.packageName, next(a).dataString)
        a.tap(R.id.pro_battery)
        val battery = next(a)
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.action)

        // Back from the settings screens, the rows read the states again.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        // A result from the battery request makes the screen read that state again at once,
        // without a resume.
        shadowOf(a).receiveResult(battery, Activity.RESULT_OK, null)
        assertEquals("已开启", a.states()[2])
        notifications.setNotificationsEnabled(true)
        ShadowSettings.setCanDrawOverlays(true)
        // Pause and resume re-read every row: notifications and drawing over apps now count as
        // fixed, usage access stays off.
        screen.pause().resume()
        assertEquals(listOf("已修复", "已修复", "已开启", "去开启"), a.states())

        a.tap(R.id.rl_about)
        assertEquals(AboutUsActivity::class.java.name, next(a).component!!.className)
        a.tap(R.id.rl_ys)
        val web = next(a)
        assertEquals("隐私协议", web.getStringExtra(WebActivity.KEY_TITLE))
        assertEquals("http://app.example/page/privacy.html", web.getStringExtra(WebActivity.KEY_URL))
    }

    @Test
    fun newerVersionIsDownloadedFromTheServerAndInstalled() {
        val a = open()
        // With no property the server offers 1.0.1, newer than the installed 1.0, with a not-now
        // button.
        val dialog = update(a)
        assertEquals("V1.0.1", dialog.findViewById<TextView>(R.id.tv_new_version).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_new_description).text.startsWith("V1.0.1 更新内容"))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.bt_noupdate).visibility)
        dialog.findViewById<View>(R.id.bt_update).performClick()
        // After the start toast the download runs in the background; the test waits until the
        // install intent is started.
        assertEquals("开始下载", toast())
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        val install = next(a)
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The intent points at the downloaded package on disk, larger than 256 × 1024 = 262144
        // bytes, so a real file arrived.
        assertTrue(File(install.data!!.path!!).length() > 256 * 1024)
        // A finished download leaves the bar at 100 and closes the dialog.
        assertEquals(100, dialog.findViewById<ProgressBar>(R.id.number_progress_bar).progress)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun withoutStorageOrAnInstallerTheDialogOffersItsButtonsAgain() {
        val a = open()
        val buttons = { d: NewVersionDialog -> listOf(R.id.ll_button, R.id.number_progress_bar).map { d.findViewById<View>(it).visibility } }
        // With storage removed the download refuses to start and the dialog shows its buttons
        // again with the bar hidden.
        var dialog = update(a, Environment.MEDIA_REMOVED)
        dialog.findViewById<View>(R.id.bt_update).performClick()
        assertEquals("SDCard不存在或者写保护", toast())
        assertEquals(listOf(View.VISIBLE, View.GONE), buttons(dialog))
        dialog.dismiss()
        // No app takes the downloaded package.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        dialog = update(a)
        dialog.findViewById<View>(R.id.bt_update).performClick()
        // With checkActivities(true) starting an activity that nothing resolves throws, so the
        // download reaches 100 but the install cannot start and the dialog stays with its buttons.
        idleUntil { dialog.findViewById<ProgressBar>(R.id.number_progress_bar).progress == 100 }
        assertTrue(dialog.isShowing)
        assertEquals(listOf(View.VISIBLE, View.GONE), buttons(dialog))
    }

    @Test
    fun wallpaperDialogSetButtonCallsItsListener() {
        var called = false
        // The listener is set before show; tv_pre_set must both call it and dismiss the dialog.
        val dialog = BZDialog(open()).apply { setOnBZClickLisenter { called = true }; show() }
        dialog.findViewById<View>(R.id.tv_pre_set).performClick()
        assertTrue(called && !dialog.isShowing)
    }

    @Test
    fun mustUpdateHidesNotNowAndNoNewerVersionIsToasted() {
        // weather.update.force makes the offered update a must-update, which hides not-now.
        System.setProperty("weather.update.force", "true")
        val a = open()
        val dialog = update(a)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.bt_noupdate).visibility)
        dialog.findViewById<View>(R.id.bt_update).performClick()
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_VIEW, next(a).action)
        // After a forced update starts the installer, the dialog stays open with its buttons
        // visible.
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ll_button).visibility)

        // Setting the reported version to the installed 1.0 makes the same row toast that there is
        // no newer version.
        System.setProperty("weather.update.version", "1.0")
        a.tap(R.id.rl_update)
        idleUntil { toast() == "您已是最新版本" }
        assertEquals("您已是最新版本", toast())
    }
}
