/*
 * Shows a swipeable pager of weather pages, one per selected city, with a header naming the city
 * on screen and dots when there are several. initView loads the city list from CityUtils, wires
 * the pager, adapter and indicator, and starts a location request whose result can refresh the
 * list. EventBus messages reload the same list and move the pager to a chosen page. The citys
 * field is shared state read by the adapter, the header and the page listener, so each reload
 * replaces it before notifyDataSetChanged. initView must run before any event or location
 * callback, because it assigns the adapter and registers this fragment with EventBus.
 */
package com.jy.satellite.weather.ui.home

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.bean.MessageEvent
import com.jy.satellite.weather.ui.adress.CityManagerActivity
import com.jy.satellite.weather.ui.base.BaseFragment
import com.jy.satellite.weather.util.CityUtils
import com.jy.satellite.weather.util.LocationUtils
import com.jy.satellite.weather.util.RxUtils
import com.jy.satellite.weather.util.StatusBarUtil

import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment() {
    /**
     * Replaced as a whole on each reload, never changed in place; the adapter's getItem and
     * getCount read it directly.
     */
    private var citys: List<AdressManagerBean>? = null
    /**
     * Assigned in initView; the location callback and onEvent both call notifyDataSetChanged on
     * it.
     */
    private lateinit var viewpagerAdapter: MyViewPagerAdapter
    /**
     * Index of the last page selected by swiping; toCityManager uses it to pick the city it marks.
     */
    private var mPosition = 0
    /**
     * True while hidden(true) has hidden the toolbar and turned off swiping.
     */
    var isTop = false
    override fun setLayoutResId(): Int {
        return R.layout.fragment_home
    }

    override fun initData() {
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        citys = CityUtils.getSelectCitys()
        val mContext: Context = requireActivity()
        StatusBarUtil.setPaddingSmart(mContext, toolbar)
        viewpagerAdapter = MyViewPagerAdapter(childFragmentManager)
        viewpager.setAdapter(viewpagerAdapter)
        indicator.setViewPager(viewpager)
        toolbar.visibility = View.VISIBLE
        setIndicatorVisibility()
        // With no cities the error view and app name are shown, and no location is requested.
        if (citys!!.size == 0) {
            ll_net_error.visibility = View.VISIBLE
            tvHeadAddress.setText(getString(R.string.app_name))
        } else {
            ll_net_error.visibility = View.GONE
            viewpager.setOffscreenPageLimit(1)
            // Header falls back from district to city to province, then to an empty string; a
            // blank district with city "X" shows "X".
            tvHeadAddress.setText(if (!TextUtils.isEmpty(citys!!.get(0).district)) citys!!.get(0).district else if (!TextUtils.isEmpty(citys!!.get(0).city)) citys!!.get(0).city else if (citys!!.get(0).province != null) citys!!.get(0).province else "")
            requestLocation()
        }
        // Lets the indicator redraw its dots whenever the adapter is notified of a change.
        viewpagerAdapter.registerDataSetObserver(indicator.getDataSetObserver())
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                mPosition = position
                tvHeadAddress.setText(if (!TextUtils.isEmpty(citys!!.get(position).district)) citys!!.get(position).district else if (!TextUtils.isEmpty(citys!!.get(position).city)) citys!!.get(position).city else if (citys!!.get(position).province != null) citys!!.get(position).province else "")
                // Broadcasts the newly selected city's id on EventBus.
                EventBus.getDefault().post(MessageEvent(citys!!.get(position).cityId, "up"))
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // The add icon and the address area both open the city manager.
        RxUtils.doubleClick(ivHomeAddAddress, object : RxUtils.OnEvent {
            override fun onEventClick() {
                toCityManager()
            }
        })
        RxUtils.doubleClick(llAddress, object : RxUtils.OnEvent {
            override fun onEventClick() {
                toCityManager()
            }
        })
    }

    private fun setIndicatorVisibility() {
        // This hides the error view when there are cities but never shows it again.
        if (citys!!.size > 0) {
            ll_net_error.visibility = View.GONE
        }
        // Dots are shown only for two or more cities; zero or one hides them.
        if (citys!!.size != 0 && citys!!.size != 1) {
            indicator.visibility = View.VISIBLE
        } else {
            indicator.visibility = View.GONE
        }
    }

    private fun requestLocation() {
        LocationUtils.getInstance().setObserver(object : Observer {
            override fun update(o: Observable?, arg: Any?) {
                val city = (o as LocationUtils).city
                // Reacts only when the located city's state is 1 and CityUtils.updateLocation
                // returns 1; then it reloads the list and jumps to page 0.
                if (city.state != null && city.state == 1) {
                    if (CityUtils.updateLocation(city) == 1) {
                        citys = CityUtils.getSelectCitys()
                        viewpagerAdapter.notifyDataSetChanged()
                        viewpager.setOffscreenPageLimit(1)
                        viewpager.setCurrentItem(0)
                        tvHeadAddress.setText(if (!TextUtils.isEmpty(citys!!.get(0).district)) citys!!.get(0).district else if (!TextUtils.isEmpty(citys!!.get(0).city)) citys!!.get(0).city else if (citys!!.get(0).province != null) citys!!.get(0).province else "")
                        setIndicatorVisibility()
                    }
                }
            }
        })
        // The observer is set first, so a result from this start can reach it.
        LocationUtils.getInstance().startLocation()
    }

    private fun toCityManager() {
        if (citys != null) {
            // Skips marking when mPosition lies past the end of a list that has since shrunk.
            if (citys!!.size > mPosition) {
                CityUtils.updateCityBean(citys!!.get(mPosition), true)
            }
        }
        // Uses activity!!, so this needs the fragment to be attached.
        startActivity(Intent(activity!!, CityManagerActivity::class.java))
    }

    /**
     * MAIN delivery lets this handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        when (event.getLogin()) {
            "city_select_change" -> {
                Log.i("HomeFragment", "===city_select_change")
                // Reloads the list after the selection changes and returns to the first page.
                citys = CityUtils.getSelectCitys()
                viewpagerAdapter.notifyDataSetChanged()
                viewpager.setOffscreenPageLimit(1)
                viewpager.setCurrentItem(0)
                tvHeadAddress.setText(if (!TextUtils.isEmpty(citys!!.get(0).district)) citys!!.get(0).district else if (!TextUtils.isEmpty(citys!!.get(0).city)) citys!!.get(0).city else if (citys!!.get(0).province != null) citys!!.get(0).province else "")
                setIndicatorVisibility()
            }
            "city_select" -> {
                val code = event.getCode()
                Log.i("HomeFragment", "===$code")
                citys = CityUtils.getSelectCitys()
                viewpagerAdapter.notifyDataSetChanged()
                viewpager.setOffscreenPageLimit(1)
                // i stays 0 when no id matches, so the header then names the first city. With
                // duplicate ids the last match wins: for ids [a, b, a] and code a, the pager moves
                // to 0, then 2, and i ends at 2.
                var i = 0
                for (bean in citys!!) {
                    if (bean.cityId == code) {
                        i = citys!!.indexOf(bean)
                        viewpager.setCurrentItem(i, false)
                        // The toolbar turns transparent only when a matching city is found.
                        toolbar.setBackgroundColor(resources.getColor(R.color.transparent))
                        Log.i("HomeFragment", "===to" + citys!!.indexOf(bean))
                    }
                }
                tvHeadAddress.setText(if (!TextUtils.isEmpty(citys!!.get(i).district)) citys!!.get(i).district else if (!TextUtils.isEmpty(citys!!.get(i).city)) citys!!.get(i).city else if (citys!!.get(i).province != null) citys!!.get(i).province else "")
                setIndicatorVisibility()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so events stop once the fragment is destroyed.
        EventBus.getDefault().unregister(this)
    }

    fun setTrans() {
        toolbar.setBackgroundColor(resources.getColor(R.color.transparent))
    }

    /**
     * true hides the toolbar and turns off swiping; false restores both; isTop follows the
     * argument.
     */
    fun hidden(on: Boolean) {
        if (on) {
            toolbar.visibility = View.GONE
            isTop = true
            viewpager.setScroll(false)
        } else {
            toolbar.visibility = View.VISIBLE
            viewpager.setScroll(true)
            isTop = false
        }
    }

    inner class MyViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Builds a fresh page from the current list each time, so pages reflect the latest
            // reload.
            return HomeCityWeatherFragment.getInstance(HomeCityWeatherFragment.TYPE_DEFAULT, citys!!.get(position))
        }

        // Recreate every page whenever the city list changes
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun getCount(): Int {
            // initView loads citys before setAdapter, so the pager has a list by the time it first
            // asks for the count.
            return citys!!.size
        }
    }

}
