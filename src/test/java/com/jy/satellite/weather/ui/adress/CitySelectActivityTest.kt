/*
 * Exercises the city picker, always reached through the city manager's add button so it receives
 * the intent a user would give it. A city is chosen in four ways: the hot-city grid, a
 * province-city-district drill-down, a text search, and device location. Every successful choice
 * is checked the same way by assertOpenedMainWith: the new city is stored last, the picker is
 * finishing, and the home page started from it shows the city's label. Location runs go through
 * the permission dialog and Robolectric's permission answers. A system property supplies the
 * located address, and shadows of LocationManager and ConnectivityManager switch GPS and the
 * network off.
 */
package com.jy.satellite.weather.ui.adress

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.ui.MainActivity
import com.jy.satellite.weather.ui.adress.dialog.LocationDialog
import com.jy.satellite.weather.ui.adress.dialog.RequestLocationPermissionDialog
import com.jy.satellite.weather.util.CityUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

class CitySelectActivityTest : AppTest() {
    /**
     * Kept as a field so a test can destroy, pause or stop the last picker opened. Each openPicker
     * call replaces it.
     */
    private lateinit var picker: ActivityController<CitySelectActivity>

    /** Opens the picker as the city manager's add button does. */
    private fun openPicker(): CitySelectActivity {
        // A fresh manager is built each time, and the picker is built from the intent its add
        // button started.
        val manager = Robolectric.buildActivity(CityManagerActivity::class.java).setup().get()
        manager.findViewById<View>(R.id.btn_add).performClick()
        picker = Robolectric.buildActivity(CitySelectActivity::class.java, next(manager)).setup()
        return picker.get()
    }

    /**
     * Returns the root view of the first attached fragment of type F. It throws if no such
     * fragment is attached or if its view is not created yet.
     */
    private inline fun <reified F : Fragment> CitySelectActivity.page(): View =
        supportFragmentManager.fragments.first { it is F }.requireView()

    /**
     * The name label of a bound row; the row must already be laid out.
     */
    private fun RecyclerView.row(pos: Int) = findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<TextView>(R.id.textView)
    /**
     * Scrolls first and lets the main looper lay out. Rows beyond the visible ones, such as
     * position 10 of the hot grid, have no view holder until then.
     */
    private fun RecyclerView.tap(pos: Int) {
        scrollToPosition(pos)
        ShadowLooper.idleMainLooper()
        findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }
    /** Confirms the picker's permission dialog, opening it first if it is closed, and answers the system's request. */
    private fun CitySelectActivity.askLocation(grant: Boolean) {
        // After an earlier refusal the dialog may still be attached. In that case only its start
        // button is pressed again, and the start view is not tapped.
        if (supportFragmentManager.fragments.none { it is RequestLocationPermissionDialog }) tap(findViewById(R.id.tvStartLocation))
        ShadowLooper.idleMainLooper()
        page<RequestLocationPermissionDialog>().findViewById<View>(R.id.tv_start).performClick()
        answerPermissions(this, grant)
        ShadowLooper.idleMainLooper() // the locate dialog closes itself a second later
    }

    /** The city was saved last, and the home page it opened shows it. */
    private fun assertOpenedMainWith(a: CitySelectActivity, vararg city: String?) {
        // city lists province, city, district and code in that order, with null where the stored
        // bean leaves a part unset. For example, a hot city has only city and code.
        val saved = CityUtils.getSelectCitys().last()
        assertEquals(city.toList(), listOf(saved.province, saved.city, saved.district, saved.code))
        assertTrue(a.isFinishing)
        // The home page is built from the intent the picker started, then idled so its header is
        // filled.
        val main = Robolectric.buildActivity(MainActivity::class.java, next(a)).setup().get()
        idle()
        // The same label rule as the manager's rows: the district when present, else the city.
        assertEquals(saved.district.takeUnless { it.isNullOrEmpty() } ?: saved.city, main.findViewById<TextView>(R.id.tvHeadAddress).text)
    }

    @Test
    fun hotCityTapAddsTheCityAndOpensMain() {
        // Hangzhou is stored first so that its hot-city cell shows as selected, since it is
        // already added.
        CityUtils.insertCity(AdressManagerBean("杭州市", "330100"))
        val a = openPicker()
        val rv = a.page<HotCityFragment>().findViewById<RecyclerView>(R.id.recyclerView)
        // The hot grid lists 20 cities, with Shanghai at 0 and Hangzhou at 2.
        assertEquals(20, rv.adapter!!.itemCount)
        assertEquals("杭州市", rv.row(2).text)
        assertTrue(rv.row(2).isSelected)
        assertFalse(rv.row(0).isSelected)
        rv.tap(0)
        // A hot city stores only a city name and a code, so province and district are null.
        assertOpenedMainWith(a, null, "上海市", null, "310000")
    }

    @Test
    fun addingRefusesADuplicateAndAnEleventhCity() {
        // Nine hot cities are stored before the picker opens. With no location city, that leaves
        // room for one more under the ten-city cap.
        CityUtils.hotCites.take(9).forEach { CityUtils.insertCity(it) }
        var rv = openPicker().page<HotCityFragment>().findViewById<RecyclerView>(R.id.recyclerView)
        // Position 0 is among the nine already stored, so it is refused as a duplicate.
        rv.tap(0)
        assertEquals("当前城市已存在", toast())
        // A new picker is opened for each tap, since a successful add finishes the current one.
        rv = openPicker().page<HotCityFragment>().findViewById<RecyclerView>(R.id.recyclerView)
        // The tenth city is accepted: 9 + 1 = 10.
        rv.tap(9)
        assertEquals(10, CityUtils.getSelectCitys().size)
        rv = openPicker().page<HotCityFragment>().findViewById<RecyclerView>(R.id.recyclerView)
        // An eleventh city is refused with the cap toast, and the count stays at 10.
        rv.tap(10)
        assertEquals("最多只能添加10个城市", toast())
        assertEquals(10, CityUtils.getSelectCitys().size)
    }

    @Test
    fun browseProvinceCityDistrictAndAddTheDistrict() {
        val a = openPicker()
        // The level query page is a fragment of the picker. idle lets it attach before page()
        // looks it up.
        a.findViewById<View>(R.id.tvLevelQuery).performClick()
        idle()
        val page = a.page<CityLevelQueryFragment>()
        val rv = page.findViewById<RecyclerView>(R.id.recyclerView)
        val header = page.findViewById<TextView>(R.id.tvAddressInfo)
        val back = page.findViewById<View>(R.id.tvGoBackUpOneLevel)
        // Reads the current level's names from the adapter data rather than from views, so rows
        // need not be laid out.
        fun names() = (rv.adapter as CityLevelQueryAdapter).data.map { it.name }
        // The province level has 33 entries.
        assertEquals(33, names().size)
        assertFalse(back.isShown)
        // Yunnan is found by name so the test does not depend on province order. Its level has 16
        // cities, with Kunming first.
        rv.tap(names().indexOf("云南省"))
        idle()
        assertEquals(16, names().size)
        assertEquals("昆明市", names()[0])
        // The header ends with a separator after the province, and the next level's name fills it:
        // 云南省、 becomes 云南省、昆明市.
        assertEquals("云南省、", header.text)
        assertTrue(back.isShown)
        Thread.sleep(1000) // taps within a second are dropped
        rv.tap(0)
        idle()
        assertEquals("云南省、昆明市", header.text)
        assertTrue(names().contains("五华区"))
        // Going back from the district level returns to Yunnan's 16 cities.
        back.performClick()
        idle()
        assertEquals(16, names().size)
        Thread.sleep(1000)
        // Kunming is tapped again, a second after the last tap, so its district list comes back.
        rv.tap(0)
        idle()
        Thread.sleep(1000)
        rv.tap(names().indexOf("五华区"))
        // A district stores all four parts, with code 530102 for 五华区.
        assertOpenedMainWith(a, "云南省", "昆明市", "五华区", "530102")
    }

    @Test
    fun searchListsMatchesWithTheMatchColouredAndATapAddsIt() {
        val a = openPicker()
        val input = a.findViewById<EditText>(R.id.etAddress)
        val rv = a.findViewById<RecyclerView>(R.id.rvSearchAddress)
        // A lone 市 is too general. It toasts a prompt, and the result list stays hidden.
        input.setText("市")
        assertEquals("请输入具体城市名称", toast())
        assertFalse(rv.isShown)
        input.setText("昆明")
        idle()
        // The row text is a Spanned, so colour spans can be read character by character.
        val text = rv.row(0).text as Spanned
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals("昆明市·云南省", text.toString())
        // Reads the colour of the last ForegroundColorSpan covering character i. In 昆明市·云南省, index
        // 0 is the matched 昆 (0xFF4F9AFF) and index 4 is 云 of the province (black).
        fun colourAt(i: Int) = text.getSpans(i, i + 1, ForegroundColorSpan::class.java).last().foregroundColor
        assertEquals(0xFF4F9AFF.toInt(), colourAt(0))
        assertEquals(0xFF000000.toInt(), colourAt(4))
        rv.tap(0)
        // A search result stores province, city and code but no district.
        assertOpenedMainWith(a, "云南省", "昆明市", null, "530100")
    }

    @Test
    fun locateSavesTheLocationCityThroughTheDialogAndOpensMain() {
        // The property supplies the located address for this run. It is cleared before the second
        // picker opens, so that picker gets no location from it.
        System.setProperty("weather.location", "安徽省,合肥市,蜀山区")
        val a = openPicker()
        a.askLocation(true)
        val dialog = a.page<LocationDialog>()
        // The dialog and the picker's failure label both show the district.
        assertEquals("蜀山区", dialog.findViewById<TextView>(R.id.tvLocation).text)
        assertEquals("定位成功", dialog.findViewById<TextView>(R.id.tvCancel).text)
        assertEquals("蜀山区", a.findViewById<TextView>(R.id.tvLocationFailed).text)
        // single() also shows that the location city is the only stored city, since this test
        // stores none beforehand.
        assertTrue(CityUtils.getSelectCitys().single().isLocation)
        assertOpenedMainWith(a, "安徽省", "合肥市", "蜀山区", "340104")

        // The closed picker hears no more results: a later failure with the location switch off
        // shows the GPS prompt of the later picker alone.
        picker.destroy()
        System.clearProperty("weather.location")
        // GPS is switched off through the shadow of the location service, so the next attempt ends
        // with the GPS prompt.
        shadowOf(a.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val b = openPicker()
        // This is the base tap helper taking a view, not the RecyclerView row tap defined above.
        tap(b.findViewById(R.id.tvStartLocation))
        ShadowLooper.idleMainLooper()
        assertEquals("GPS未打开", b.findViewById<TextView>(R.id.tvLocationFailed).text)
        assertEquals("请打开系统定位开关", toast())
        // The permission dialog is shown again, on the new picker.
        assertTrue(b.page<RequestLocationPermissionDialog>().isShown)
    }

    @Test
    fun locatingAsksForPermissionAndFailsWithoutAnAnswerOrNetwork() {
        val a = openPicker()
        // Denied while the system would explain why: a toast, and the user picks by hand.
        shadowOf(a.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        a.askLocation(false)
        // All three location permissions are requested in one call: coarse, fine and extra
        // commands, in that order.
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        assertEquals("您已取消自动定位，请手动选择城市", toast())
        // Denied for good: the app's settings page.
        shadowOf(a.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false)
        a.askLocation(false)
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next(a).action)
        // Permission is granted this time, but no weather.location property is set in this test,
        // and the attempt is expected to fail. Both the label and the dialog say 定位失败.
        a.askLocation(true)
        val label = a.findViewById<TextView>(R.id.tvLocationFailed)
        assertEquals("定位失败", label.text)
        assertEquals("定位失败", a.page<LocationDialog>().findViewById<TextView>(R.id.tvCancel).text)
        // Sent to the background at once: the dialog still closes itself a second later, without a crash.
        val crashes = mutableListOf<Throwable>()
        // The default uncaught handler is swapped to collect any crash from the dialog's delayed
        // close while the activity is stopped. It is restored in finally so other tests keep the
        // original handler.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            picker.pause().stop()
            // A real 1.5 s wait, longer than the one-second close, passes while the activity is
            // stopped.
            Thread.sleep(1500)
            picker.restart().resume()
            ShadowLooper.idleMainLooper()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // After resuming, no LocationDialog remains attached.
        assertTrue(a.supportFragmentManager.fragments.none { it is LocationDialog })
        val cm = a.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Marking the default network inactive makes the next start report no connection.
        shadowOf(cm).setDefaultNetworkActive(false)
        idle(1000)
        a.findViewById<View>(R.id.tvStartLocation).performClick()
        idle()
        assertEquals("无网络连接", label.text)
        assertEquals("请连接网络", toast())
        // None of the failed or refused attempts stored a city.
        assertTrue(CityUtils.getSelectCitys().isEmpty())
    }
}
