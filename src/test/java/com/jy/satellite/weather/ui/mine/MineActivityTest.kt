/*
 * Checks the mine screen's rows, its update check and the about screen's version text. The update
 * tests either set the weather.update.version property so the check answers with the installed
 * version, or push an UpdateBean straight into MainViewModel's data to choose which answers open
 * NewVersionDialog.
 */
package com.jy.satellite.weather.ui.mine

import android.view.View
import android.widget.TextView
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.UpdateBean
import com.jy.satellite.weather.dialog.NewVersionDialog
import com.jy.satellite.weather.vm.MainViewModel
import com.jy.satellite.weather.ui.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class MineActivityTest : AppTest() {
    @Test
    fun rowsOpenAboutPrivacyFeedbackAndCheckForUpdates() {
        // Making the reported version equal the installed one gives the up-to-date toast; finally
        // clears it so other tests are unaffected.
        System.setProperty("weather.update.version", "1.0")
        try {
            val a = Robolectric.buildActivity(MineActivity::class.java).setup().get()
            // This screen writes "V 1.0" with a space, while AboutUsActivity writes "V1.0".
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
    fun anUpdateWithoutBodyOrMustUpdateIsOfferedAndOneWithoutAddressIsNot() {
        val a = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val data = a.getViewModel<MainViewModel>().data
        // Status 1 with a versionId and a downloadUrl in configValue is offered, and without a
        // must-update flag the not-now button stays visible.
        data.value = UpdateBean().apply { status = 1; configValue = "{\"versionId\":\"9.0\",\"downloadUrl\":\"${server.url()}apk/weather_9.0.apk\"}" }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is NewVersionDialog && dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.bt_noupdate).visibility)
        dialog.dismiss()
        // Without downloadUrl no new dialog opens, so the latest dialog is still the dismissed
        // one.
        data.value = UpdateBean().apply { status = 1; configValue = "{\"versionId\":\"9.1\"}" }
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aboutUsShowsTheVersion() {
        val a = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("关于我们", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("V1.0", a.findViewById<TextView>(R.id.tv_version).text.toString())
    }
}
