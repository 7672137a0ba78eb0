/*
 * Checks the home pager against the saved city list: the empty prompt, one page per city, the
 * header address following the current page, dots shown only with more than one city, and the add
 * button. City changes reach the pager through EventBus messages, and idle() lets them apply
 * before the checks.
 */
package com.jy.satellite.weather.ui.home

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.MessageEvent
import com.jy.satellite.weather.ui.adress.CityManagerActivity
import com.jy.satellite.weather.util.CityUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeFragmentTest : HomeTest() {
    @Test
    fun noCityShowsTheAddPrompt() {
        startMain()
        // With no city the error layout holds the add prompt and the header shows the app name.
        assertEquals(listOf(View.VISIBLE, main.getString(R.string.app_name)), listOf(v<View>(R.id.ll_net_error).visibility, text(R.id.tvHeadAddress)))
        assertTrue(texts(main).contains("还没有城市，点击左上角添加城市吧～"))
    }

    @Test
    fun pagerFollowsTheSavedCities() {
        city("浙江省", "杭州市", "西湖区")
        startMain()
        val pager = v<ViewPager>(R.id.viewpager)
        val dots = { v<View>(R.id.indicator).visibility }
        assertEquals(listOf("西湖区", View.GONE), listOf(text(R.id.tvHeadAddress), dots()))

        city("北京市", "北京市", "朝阳区")
        // Posting city_select with the new city's id rebuilds the pager with two pages and moves
        // it to that page.
        EventBus.getDefault().post(MessageEvent(CityUtils.getSelectCitys()[1].cityId, "city_select"))
        idle()
        assertEquals(listOf(2, 1, "朝阳区", View.VISIBLE), listOf(pager.adapter!!.count, pager.currentItem, text(R.id.tvHeadAddress), dots()))
        assertEquals(2, v<ViewGroup>(R.id.indicator).childCount)
        pager.currentItem = 0
        assertEquals("西湖区", text(R.id.tvHeadAddress))

        CityUtils.deleteCity(CityUtils.getSelectCitys()[0])
        // city_select_change with -1 rebuilds from the saved list after the delete, leaving one
        // page and no dots.
        EventBus.getDefault().post(MessageEvent(-1, "city_select_change"))
        idle()
        assertEquals(listOf(1, "朝阳区", View.GONE), listOf(pager.adapter!!.count, text(R.id.tvHeadAddress), dots()))

        v<View>(R.id.ivHomeAddAddress).performClick()
        assertEquals(CityManagerActivity::class.java.name, next(main).component!!.className)
    }
}
