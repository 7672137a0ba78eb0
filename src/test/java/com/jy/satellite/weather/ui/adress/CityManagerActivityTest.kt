/*
 * Drives the city manager screen under Robolectric against three stored cities: a located Xihu
 * district first, then Shanghai and Beijing, saved in that order before each test. The test class
 * subscribes itself to EventBus, so every MessageEvent posted during a test lands in events, which
 * the edit test reads after leaving the screen. Each test builds the screen through open,
 * sometimes with an intent captured from the home page. It then reads rows by adapter position, so
 * its assertions need the first three rows to be laid out. saved mirrors the rows' label rule,
 * district or else city, over the order CityUtils stores.
 */
package com.jy.satellite.weather.ui.adress

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.bean.CityBean
import com.jy.satellite.weather.bean.MessageEvent
import com.jy.satellite.weather.dialog.NewVersionDialog
import com.jy.satellite.weather.ui.MainActivity
import com.jy.satellite.weather.ui.mine.FeedbackActivity
import com.jy.satellite.weather.ui.mine.ProtectActivity
import com.jy.satellite.weather.util.CityUtils
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

class CityManagerActivityTest : AppTest() {
    /**
     * Collects events in arrival order. JUnit 4 builds a new test instance for each test method,
     * so each test starts with an empty list.
     */
    private val events = mutableListOf<MessageEvent>()

    @Subscribe
    fun onEvent(event: MessageEvent) {
        events += event
    }

    /** The location city (default, as the first one), Shanghai and Beijing. */
    @Before
    fun saveCities() {
        // The location city is written through updateLocation rather than insertCity. The rows
        // show it as 西湖区, so its district wins over its city name.
        CityUtils.updateLocation(CityBean().apply {
            province = "浙江省"; city = "杭州市"; district = "西湖区"; code = "330106"; state = 1
        })
        CityUtils.insertCity(AdressManagerBean("上海市", "310000"))
        CityUtils.insertCity(AdressManagerBean("北京市", "110000"))
        // Registered after the cities are saved, so an event posted by the saving itself is not
        // collected.
        EventBus.getDefault().register(this)
    }

    /**
     * Unregistering stops the default bus from holding this instance, which would otherwise keep
     * collecting during the next test.
     */
    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    private lateinit var screen: ActivityController<CityManagerActivity>
    /**
     * Read through the controller on each use, so it always refers to the activity from the latest
     * open call.
     */
    private val a get() = screen.get()
    private val list get() = a.findViewById<SwipeRecyclerView>(R.id.recycler_city)
    private fun open(intent: Intent? = null) {
        screen = Robolectric.buildActivity(CityManagerActivity::class.java, intent).setup()
    }
    /**
     * The row must already be bound. A position past the laid-out rows throws here instead of
     * yielding a blank view.
     */
    private fun row(pos: Int) = list.findViewHolderForAdapterPosition(pos)!!.itemView
    private fun click(pos: Int, id: Int) = row(pos).findViewById<View>(id).performClick()
    /**
     * Each stored city's label as a row shows it: the district, or the city when the district is
     * null or empty. For example, 西湖区 for the location city and 上海市 for Shanghai.
     */
    private fun saved() = CityUtils.getSelectCitys().map { it.district.takeUnless { d -> d.isNullOrEmpty() } ?: it.city }

    @Test
    fun listsTheCitiesAndATapShowsOneOnHome() {
        // The home page is opened and idled first so it loads weather for the saved cities. The
        // manager is then built from the intent that the add-address icon started.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.ivHomeAddAddress).performClick()
        open(next(main))
        // Rows follow the stored order, with the location city first.
        assertEquals(listOf("西湖区", "上海市", "北京市"), (0..2).map { row(it).findViewById<TextView>(R.id.tv_city).text })
        assertTrue(row(0).findViewById<View>(R.id.iv_location).isShown)
        assertTrue(row(0).isSelected) // the city home showed
        assertFalse(row(1).findViewById<View>(R.id.iv_location).isShown)
        // The home page saved the weather it loaded for the second city.
        assertTrue(row(1).findViewById<TextView>(R.id.tv_weather_temp).text.matches(Regex("-?\\d+~-?\\d+°")))
        assertNotNull(row(1).findViewById<ImageView>(R.id.iv_weather_ic).drawable)
        // Tapping a non-location row's content finishes the manager and should switch the home
        // page to that city.
        row(1).findViewById<View>(R.id.ll_content).performClick()
        assertTrue(a.isFinishing)
        screen.destroy() // before the event goes out
        idle()
        // The home header now names the tapped city, so the choice reached the home page after the
        // manager was gone and the looper ran.
        assertEquals("上海市", main.findViewById<TextView>(R.id.tvHeadAddress).text)
    }

    @Test
    fun editDeletesWithItsRefusalsSetsTheDefaultAndDrags() {
        open()
        // Edit mode shows delete buttons, checked here on the last row.
        a.findViewById<View>(R.id.tv_edit).performClick()
        idle()
        assertTrue(row(2).findViewById<View>(R.id.ibn_delete).isShown)
        // Deleting row 0 is refused with a toast because it is the location city. Nothing is
        // removed, as the later saved() checks confirm.
        click(0, R.id.ibn_delete)
        assertEquals("不能删除定位城市", toast())
        // Making Shanghai the default changes its button text and the stored flags, so only the
        // second stored city is default.
        click(1, R.id.tv_select_city)
        idle()
        assertEquals("已为默认城市", row(1).findViewById<TextView>(R.id.tv_select_city).text)
        assertEquals(listOf(false, true, false), CityUtils.getSelectCitys().map { it.isDefault })
        click(1, R.id.ibn_delete)
        assertEquals("不能删除默认城市", toast())
        // A drag step, as the list's touch helper reports it; the location row stays first.
        val mover = (SwipeRecyclerView::class.java.getDeclaredField("mItemTouchHelper")
            .apply { isAccessible = true }.get(list) as DefaultItemTouchHelper).onItemMoveListener
        // Moving Beijing from 2 onto 1 returns true and reorders storage at once, so saved() shows
        // Beijing before Shanghai. Moving row 1 onto row 0 returns false.
        assertTrue(mover.onItemMove(list.findViewHolderForAdapterPosition(2)!!, list.findViewHolderForAdapterPosition(1)!!))
        assertFalse(mover.onItemMove(list.findViewHolderForAdapterPosition(1)!!, list.findViewHolderForAdapterPosition(0)!!))
        assertEquals(listOf("西湖区", "北京市", "上海市"), saved())
        idle()
        // After the swap, row 1 is Beijing, which is not the default, so this delete goes through.
        click(1, R.id.ibn_delete)
        idle()
        assertEquals(listOf("西湖区", "上海市"), saved())
        a.findViewById<View>(R.id.ibn_back).performClick()
        idle()
        // Back posts exactly one event, carrying the cityId of the city now stored second, which
        // after the deletion is Shanghai.
        assertEquals(CityUtils.getSelectCitys()[1].cityId, events.single().code)
    }

    @Test
    fun addSettingsFeedbackAndUpdateRows() {
        open()
        a.findViewById<View>(R.id.btn_add).performClick()
        // Each navigation row only starts an activity. The test checks the started intent's
        // component without launching it.
        assertEquals(CitySelectActivity::class.java.name, next(a).component!!.className)
        a.findViewById<View>(R.id.ll_setting).performClick()
        assertEquals(ProtectActivity::class.java.name, next(a).component!!.className)
        a.findViewById<View>(R.id.ll_feedback).performClick()
        assertEquals(FeedbackActivity::class.java.name, next(a).component!!.className)
        a.findViewById<View>(R.id.ll_updateVersion).performClick()
        // The dialog is expected only after the looper is idled by 1500, since the check's result
        // is not immediate.
        idle(1500)
        assertTrue(ShadowDialog.getLatestDialog() is NewVersionDialog)
        // With the version property set to 1.0, the same tap should toast the already-latest
        // message instead of showing the dialog. The finally block clears the property so it
        // cannot reach other tests in the same JVM.
        System.setProperty("weather.update.version", "1.0")
        try {
            a.findViewById<View>(R.id.ll_updateVersion).performClick()
            idle(1500)
            assertEquals("您已是最新版本", toast())
        } finally {
            System.clearProperty("weather.update.version")
        }
    }
}
