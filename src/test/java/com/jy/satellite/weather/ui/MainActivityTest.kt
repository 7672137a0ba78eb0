/*
 * Starts MainActivity the way the splash screen does. It checks tab switching, fragment reuse
 * across recreation, exiting on a double back press, and the timed float dialog and widget-pin
 * requests. Those requests compare now with the times saved under floatTime and widgetTime. Tests
 * that are not about the dialog first save floatTime as now, so the dialog stays away. again()
 * moves both saved times back and cycles the activity from pause to resume, which is when the
 * times are checked.
 */
package com.jy.satellite.weather.ui

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import com.jy.satellite.weather.dialog.FloatDialog
import com.jy.satellite.weather.ui.calendar.CalendarFragment
import com.jy.satellite.weather.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {
    /**
     * Returns the controller rather than the activity, so tests can recreate it or cycle its
     * lifecycle.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java,
        Intent().putExtra("tag", "splash").putExtra("fromTag", 1)).setup()
    private val sp get() = SPUtils.getInstance()

    @Test
    fun tabsSwitchKeepTheirFragmentsAndBackTwiceLeaves() {
        sp.put("floatTime", System.currentTimeMillis())
        val a = main().get()
        val fm = a.supportFragmentManager
        // single shows that the home tab's fragment is added exactly once at start.
        val home = fm.fragments.filterIsInstance<HomeFragment>().single()
        val (one, four) = listOf(R.id.tv_one, R.id.tv_four).map { a.findViewById<TextView>(it) }
        a.findViewById<View>(R.id.ll_four).performClick()
        idle()
        val calendar = fm.fragments.single { it is CalendarFragment }
        // Switching tabs hides the earlier fragment instead of removing it, so the same
        // HomeFragment instance comes back later.
        assertTrue(home.isHidden && calendar.isVisible)
        assertEquals(a.getColor(R.color.color_1DA4F9), four.currentTextColor)
        assertEquals(a.getColor(R.color.color_AFB0B3), one.currentTextColor)
        // Tapping the tab already shown must not add a second CalendarFragment.
        a.findViewById<View>(R.id.ll_four).performClick()
        idle()
        assertTrue(calendar.isVisible && fm.fragments.count { it is CalendarFragment } == 1)
        a.findViewById<View>(R.id.ll_one).performClick()
        idle()
        assertTrue(home.isVisible && calendar.isHidden && fm.fragments.count { it is HomeFragment } == 1)
        assertEquals(a.getColor(R.color.color_1DA4F9), one.currentTextColor)

        a.onBackPressed()
        idle()
        // ToastUtils puts the text in its own view, so it is read from the toast's view tree.
        assertEquals(listOf("再按一次退出程序"), allTexts(ShadowToast.getLatestToast().view!!))
        // Waits past the 2 s window, so the next press only shows the toast again and the press
        // after it finishes the activity.
        Thread.sleep(2100)
        a.onBackPressed()
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun aRecreatedScreenKeepsOneFragmentATab() {
        sp.put("floatTime", System.currentTimeMillis())
        val c = main()
        c.get().findViewById<View>(R.id.ll_four).performClick()
        idle()
        // After recreation, both fragments are restored from saved state. The screen must reuse
        // them rather than add new ones, and it comes back showing home.
        val fm = c.recreate().get().supportFragmentManager
        idle()
        val home = fm.fragments.filterIsInstance<HomeFragment>().single()
        val calendar = fm.fragments.filterIsInstance<CalendarFragment>().single()
        assertTrue(home.isVisible && calendar.isHidden)
        // c.get() now returns the recreated activity, whose tab must switch to the restored
        // calendar.
        c.get().findViewById<View>(R.id.ll_four).performClick()
        idle()
        assertTrue(calendar.isVisible && fm.fragments.count { it is CalendarFragment } == 1)
    }

    @Test
    fun floatDialogOnceADayAndWidgetPinEverySixHours() {
        val c = main()
        // No floatTime has been saved yet, so the first start shows the dialog.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is FloatDialog && dialog.isShowing)
        assertEquals(0L, sp.getLong("widgetTime", 0))
        // Closing the dialog asks for the widget pin.
        dialog.findViewById<View>(R.id.iv_rd_cancle).performClick()
        val pinned = sp.getLong("widgetTime", 0)
        assertTrue(pinned > 0 && !dialog.isShowing)
        // Back in the foreground after the given hours (the saved times are moved back).
        fun again(hours: Long) {
            listOf("floatTime", "widgetTime").forEach { sp.put(it, sp.getLong(it, 0) - hours * 3600_000) }
            c.pause().stop().restart().resume()
        }
        // An hour is too little for either limit. No dialog appears, and widgetTime has only been
        // shifted, to pinned minus one hour.
        again(1)
        assertFalse(dialog.isShowing)
        assertEquals(pinned - 3600_000, sp.getLong("widgetTime", 0))
        // The pin is now 7 h old, past the 6 h limit, so a new request saves a later time. The
        // float time is also 7 h old, which is under a day, so there is still no dialog.
        again(6)
        assertFalse(dialog.isShowing)
        assertTrue(sp.getLong("widgetTime", 0) > pinned - 7 * 3600_000)
        // After 24 more hours the float time is 31 h old, so the dialog shows again.
        again(24)
        assertTrue(dialog.isShowing)
        dialog.dismiss()

        // With the float permission there is no dialog; a pinned widget stops the requests.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).setRequestPinAppWidgetSupported(true)
        // With overlay permission granted there is no dialog. A supported pin request sets
        // isCreateWidget.
        again(7)
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(sp.getBoolean("isCreateWidget"))
        val last = sp.getLong("widgetTime", 0)
        // With the widget created, 7 more hours bring no new request, so widgetTime is only
        // shifted.
        again(7)
        assertEquals(last - 7 * 3600_000, sp.getLong("widgetTime", 0))
        // The latest dialog is still the first one, so these starts created no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }
}
