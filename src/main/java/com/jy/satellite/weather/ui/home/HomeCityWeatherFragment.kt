/*
 * Shows the weather for one saved place. It asks the view model for a forecast by province, city
 * and area, then fills the screen from whichever provider answered. initView wires the clicks, the
 * refresh and the daily list, and initData calls init(true), which either shows an error panel or
 * calls getData. startObserve registers one observer on mViewModel.weather; it branches on the
 * answer's weatherProvider ("moji" or "hf") and calls the small setters near the end of the class.
 * The answer's parts are cached in fields, so later clicks, the air-quality screen and the
 * life-index dialog read the latest data, and any exception while filling the screen replaces the
 * content with an error panel.
 */
package com.jy.satellite.weather.ui.home

import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jy.satellite.weather.R
import com.jy.satellite.weather.adapter.LiveIndexAdapter
import com.jy.satellite.weather.adapter.Weather15DayAdapter
import com.jy.satellite.weather.adapter.Weather24HourAdapter
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.bean.LiveIndexBean
import com.jy.satellite.weather.bean.MessageEvent
import com.jy.satellite.weather.bean.Weather15DayBean
import com.jy.satellite.weather.bean.Weather24HBean
import com.jy.satellite.weather.bean.weather.HFAirqualityBean
import com.jy.satellite.weather.bean.weather.HFDataBean
import com.jy.satellite.weather.bean.weather.HFIndicesBean
import com.jy.satellite.weather.bean.weather.MojiAqiBean
import com.jy.satellite.weather.bean.weather.MojiDataBean
import com.jy.satellite.weather.bean.weather.MojiLiveIndexBean
import com.jy.satellite.weather.bean.weather.Weather
import com.jy.satellite.weather.dialog.LiveIndexDialog
import com.jy.satellite.weather.dialog.LoadingDialog
import com.jy.satellite.weather.service.FrontNotify
import com.jy.satellite.weather.ui.air.AirQualityActivity
import com.jy.satellite.weather.ui.base.BaseVMFragment
import com.jy.satellite.weather.util.CityUtils
import com.jy.satellite.weather.util.CommonUtils
import com.jy.satellite.weather.util.DateUtils
import com.jy.satellite.weather.util.RxUtils
import com.jy.satellite.weather.util.WeatherTools
import com.jy.satellite.weather.util.WeatherTools.getAqiIndexColor
import com.jy.satellite.weather.util.getWindLevel
import com.jy.satellite.weather.util.isInternetAvailable
import com.jy.satellite.weather.view.MarqueeTextView
import com.jy.satellite.weather.view.Weather15DayView
import com.jy.satellite.weather.vm.WeatherViewModel
import com.jy.satellite.weather.wxtqaa.AAConfig
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap

import kotlin.math.max
import kotlin.math.min

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Fragment bound to a WeatherViewModel that initVM obtains through Koin's getViewModel. Each
 * instance is tied to the AdressManagerBean handed to getInstance; when that bean is null, init
 * only shows the add-a-city panel and never requests data. Views are looked up with
 * requireView().findViewById on every use. Every method that touches the screen must therefore run
 * while the fragment has a view, because requireView throws IllegalStateException before the view
 * exists or after it is gone.
 */
class HomeCityWeatherFragment : BaseVMFragment<WeatherViewModel>() {
    companion object {
        const val TYPE_DEFAULT = 1
        const val TYPE_SELECT = 2
        /**
         * Builds the fragment and copies the place strings out of the bean. A null bean or a null
         * part becomes an empty string, so getData and the life-index dialog never get null.
         * Example: a bean with province and city set but district null gives district = "", and
         * the request then carries area = "".
         */
        fun getInstance(type: Int, adressManagerBean: AdressManagerBean? = null) =
            HomeCityWeatherFragment().apply {
                this.type = type
                this.addressManagerBean = adressManagerBean
                this.province = adressManagerBean?.province ?: ""
                this.city = adressManagerBean?.city ?: ""
                this.district = adressManagerBean?.district ?: ""
            }
    }

    /**
     * province, city and district are sent as the request's province, city and area in getData.
     * The life-index dialog title uses the most specific of them that is not empty.
     */
    private var province = ""

    private var city = ""

    private var district = ""
    var toolBarPositionY = 0
    private var type = 0
    var isInitView = false
    /**
     * Mirrors the last value passed to setUserVisibleHint. It stays false until that call arrives,
     * and while it is false getData never shows the loading dialog.
     */
    private var isVisibleToUser = false
    /**
     * Set on the first startObserve call. A later call then returns early instead of adding a
     * second observer to the same LiveData, which would run the whole fill-in twice per answer.
     */
    private var isSetObserver = false
    private var weather24h: MutableList<Weather24HBean>? = null
    /**
     * Holds every daily entry of the latest answer that built one. The trend chart always receives
     * this list, and setMore hands it to weather15dayAdapter.
     */
    private var weather15Day: MutableList<Weather15DayBean>? = null
    /**
     * Holds the first six entries of weather15Day, or fewer if the answer had fewer, and setLess
     * shows it in the collapsed list. Example: 15 daily entries give a 6-entry list here, and 4
     * entries give all 4.
     */
    private var weather15DayList: MutableList<Weather15DayBean>? = null
    /**
     * Provider payloads from the last answer of each kind. A new answer overwrites only its own
     * provider's field and neither is ever cleared. After an answer from the other provider, the
     * earlier payload is still passed to AirQualityActivity and LiveIndexDialog.
     */
    private var hfData: HFDataBean? = null
    private var mojiData: MojiDataBean? = null
    var weather15dayAdapter: Weather15DayAdapter? = null
    /**
     * Current air-quality beans, taken from hfData.airquality or mojiData.aqi. When the answering
     * provider's bean is null or empty, tv_city_weather_air is hidden.
     */
    private var hfAQI: HFAirqualityBean? = null
    private var mojiAQI: MojiAqiBean? = null
    /**
     * Rows for the life-index grid. The observer replaces this with a new list before filling it.
     * getLiveIndex hands this same list to the adapter and reads it back by position when an item
     * is clicked.
     */
    private var liveIndexData: MutableList<LiveIndexBean>? = null
    private var addressManagerBean: AdressManagerBean? = null
    /**
     * getData creates a new dialog each time it shows one, and only the most recent one is held
     * here. The observer, the catch block, onPause and onDestroy close it.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun setLayoutResId(): Int = R.layout.fragment_city_weather

    override fun initVM(): WeatherViewModel {
        return getViewModel()
    }

    /**
     * Wires every click and refresh handler once the view exists, and sets isInitView. The daily
     * RecyclerView gets a vertical LinearLayoutManager and the adapter stored in
     * weather15dayAdapter. setLess and setMore dereference that adapter with !!, so neither may
     * run before this method.
     */
    override fun initView() {
        isInitView = true
        // Click on the current air-quality badge, routed through RxUtils.doubleClick like the
        // other buttons here. It logs a MobclickAgent event and opens AirQualityActivity.
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_city_weather_air),object:RxUtils.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(),"wxtq_kqzl")
                // Passes whatever is cached at click time. Before any answer, all six arguments
                // are null. After an answer, the fields of the provider that did not answer keep
                // their earlier values.
                AirQualityActivity.actionStart(
                    requireActivity(),hfAQI,mojiAQI,hfData?.airquality1day,mojiData?.aqiForecast,hfData?.indices,mojiData?.liveIndex)
            }
        })
        weather15dayAdapter = Weather15DayAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv15Day).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv15Day).adapter = weather15dayAdapter
        // The trend and list tabs and the down and up arrows only swap views and adapter data.
        // They request nothing and work on the lists built by the last answer.
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_trend),object:RxUtils.OnEvent{
            override fun onEventClick() {
                setTrendMode()
            }

        })
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_list),object:RxUtils.OnEvent{
            override fun onEventClick() {
                setListMode()
            }

        })
        RxUtils.doubleClick(requireView().findViewById(R.id.iv_15day_down),object:RxUtils.OnEvent{
            override fun onEventClick() {
                setMore()
            }

        })
        RxUtils.doubleClick(requireView().findViewById(R.id.iv_15day_up),object:RxUtils.OnEvent{
            override fun onEventClick() {
                setLess()
            }

        })
        // Pull-to-refresh reloads the place, and load-more has an empty handler.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                    }

                    // Calls init with isLoad false, so a pull never opens the loading dialog. A
                    // new Handler closes the spinner after a fixed 2000 ms, whether or not an
                    // answer has arrived by then.
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        init()
                        Handler().postDelayed({ refreshLayout.finishRefresh() },2000)
                    }

                })
        // The retry button reloads with isLoad = true, so the loading dialog appears if
        // setUserVisibleHint last reported the fragment as visible.
        requireView().findViewById<TextView>(R.id.tv_try_again).setOnClickListener {
            init(true)
        }
        showOrHide()
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> }
        )
    }

    private fun showOrHide() {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
        init(true)
    }

    /**
     * Chooses one of three screen states before any request. The checks run in order, so with no
     * network the network-error panel wins even when addressManagerBean is null. Only the third
     * state calls getData; the first two return without a request, and any earlier content stays
     * hidden behind the panel.
     */
    private fun init(isLoad: Boolean = false) {
        // Offline state: the content is hidden and the panel shows the error background, a retry
        // button and a fixed message, together with a long toast.
        if (!isInternetAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).setBackgroundResource(R.mipmap.iv_bg_error)
            requireView().findViewById<TextView>(R.id.tv_try_again).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_net_error).text = "当前网络不可用 试试看刷新页面"
            ToastUtils.showLong("网络不可用")
            return
        }
        // No place is selected, so the same panel shows a location background and a prompt. The
        // retry button is hidden because init would land in this branch again.
        if (addressManagerBean == null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).setBackgroundResource(R.mipmap.iv_bg_location_error)
            requireView().findViewById<TextView>(R.id.tv_net_error).text = "点击左上角添加城市吧～"
            requireView().findViewById<TextView>(R.id.tv_try_again).visibility = View.GONE
            return
        }
        // Shows the content and the retry button before the request. The panel stays hidden until
        // the observer or a later init call shows it again.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_try_again).visibility = View.VISIBLE
        getData(isLoad)
    }


    /**
     * Closes a loading dialog that is still open when the fragment pauses. When the answer arrives
     * later, the observer calls dismiss again on the same reference.
     */
    override fun onPause() {
        super.onPause()
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Builds the request and hands it to mViewModel.getWeatherInfo without using any return value.
     * The screen is filled by the observer in startObserve when mViewModel.weather emits.
     */
    private fun getData(isLoad: Boolean = false) {
        // The dialog appears only for explicit loads (initData or retry) while the fragment is
        // marked visible. A pull-to-refresh, or a load while the page is not marked visible, runs
        // without it.
        if (isLoad && isVisibleToUser) {
            loadingDialog = LoadingDialog(requireActivity())
            loadingDialog?.show()
        }
        // paramBody carries a single Content-Type entry, and params carries the three place parts.
        // Both keep insertion order because they are LinkedHashMaps. district is sent under the
        // key area.
        val paramBody = LinkedHashMap<String, Any>()
        paramBody["Content-Type"] = "application/x-www-form-urlencoded"
        val params = LinkedHashMap<String, Any>()
        params["province"] = province
        params["city"] = city
        params["area"] = district
        mViewModel.getWeatherInfo(paramBody, params)
    }

    /**
     * Trend tab: colours tv_trend #1DA4F9 and tv_list #282828, shows the Weather15DayView chart,
     * and hides the list together with its more/less bar.
     */
    fun setTrendMode(){
        requireView().findViewById<AppCompatTextView>(R.id.tv_trend).setTextColor(Color.parseColor("#1DA4F9"))
        requireView().findViewById<AppCompatTextView>(R.id.tv_list).setTextColor(Color.parseColor("#282828"))
        requireView().findViewById<Weather15DayView>(R.id.weather15DayView).visibility=View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv15Day).visibility=View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_home_15day_more).visibility=View.GONE
    }
    /**
     * List tab, the mirror of setTrendMode: the colours are swapped, the chart is hidden, and the
     * list and its more/less bar are shown. The list keeps whichever data, six entries or all of
     * them, was set last.
     */
    fun setListMode(){
        requireView().findViewById<AppCompatTextView>(R.id.tv_trend).setTextColor(Color.parseColor("#282828"))
        requireView().findViewById<AppCompatTextView>(R.id.tv_list).setTextColor(Color.parseColor("#1DA4F9"))
        requireView().findViewById<Weather15DayView>(R.id.weather15DayView).visibility=View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv15Day).visibility=View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_home_15day_more).visibility=View.VISIBLE
    }

    /**
     * Collapses the list to weather15DayList and shows only the down arrow. The adapter is
     * dereferenced with !!, so this must run after initView.
     */
    fun setLess(){
        weather15dayAdapter!!.setNewInstance(weather15DayList)
        requireView().findViewById<ImageView>(R.id.iv_15day_up).visibility=View.GONE
        requireView().findViewById<ImageView>(R.id.iv_15day_down).visibility=View.VISIBLE
    }

    /**
     * Expands the list to every entry in weather15Day and shows only the up arrow. It has the same
     * initView precondition as setLess.
     */
    fun setMore(){
        weather15dayAdapter!!.setNewInstance(weather15Day)
        requireView().findViewById<ImageView>(R.id.iv_15day_up).visibility=View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_15day_down).visibility=View.GONE
    }

    /**
     * Records visibility for getData. Only the flag is stored, so becoming visible does not start
     * a load by itself.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    /**
     * Registers the single observer that turns a weather answer into screen content. The emitted
     * value is untyped. Null is ignored, an Exception shows the service-error panel, a Weather
     * fills the screen, and any other type only closes the loading dialog. The body runs inside
     * try, so a failed number parse, a !! on a missing field or an index past a list's end stops
     * the fill-in and shows the error panel. Views already set before the throw keep their new
     * values.
     */
    override fun startObserve() {
        mViewModel.apply {
            if (isSetObserver) {
                return
            }
            isSetObserver = true
            // Observed with the fragment itself as the lifecycle owner. Callbacks therefore arrive
            // on the main thread, and only while the fragment is at least started.
            weather.observe(this@HomeCityWeatherFragment, Observer {
                try {
                    // Closed first, so the dialog goes away whatever branch follows, the null case
                    // included.
                    loadingDialog?.dismiss()
                    if (it == null) {
                        return@Observer
                    }
                    // An error arrives as an emitted value, not as a thrown exception. This branch
                    // sets the error background, which the catch block below does not do.
                    if (it is Exception) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.ll_net_error).setBackgroundResource(R.mipmap.iv_bg_error)
                        requireView().findViewById<TextView>(R.id.tv_net_error).text = "服务异常，请稍后重试"
                        requireView().findViewById<TextView>(R.id.tv_try_again).visibility = View.VISIBLE
                        return@Observer
                    } else if (it is Weather) {
                        // A usable answer: the content is shown, and for the default place only,
                        // the answer is also passed to the notification and to the home-screen
                        // widget.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.GONE
                        if (addressManagerBean != null && addressManagerBean!!.isDefault) {
                            // The notification and the widget both get the most specific non-empty
                            // name from the bean: district, else city, else province. Example: an
                            // empty district with a city set gives the city. When all three are
                            // empty, the province is passed as it is. isLocation is passed through
                            // unchanged.
                            FrontNotify.showNotification(
                                it,
                                if (!TextUtils.isEmpty(addressManagerBean!!.district)) {
                                    addressManagerBean!!.district
                                } else if (!TextUtils.isEmpty(addressManagerBean!!.city)) {
                                    addressManagerBean!!.city
                                } else {
                                    addressManagerBean!!.province
                                }, addressManagerBean!!.isLocation
                            )
                            WeatherTools.setDesktopWeather(
                                it,
                                if (!TextUtils.isEmpty(addressManagerBean!!.district)) {
                                    addressManagerBean!!.district
                                } else if (!TextUtils.isEmpty(addressManagerBean!!.city)) {
                                    addressManagerBean!!.city
                                } else {
                                    addressManagerBean!!.province
                                }, addressManagerBean!!.isLocation
                            )
                        }
                        // weatherProvider decides which payload is read. A null provider or any
                        // other string leaves the screen as the steps above left it. Each branch
                        // returns from let when its own payload is null.
                        it.weatherProvider?.let { weatherProvider ->
                            when (weatherProvider) {
                                "moji" -> {//墨迹
                                    LogUtils.e("MJ天气数据空气质量${it.mojiData?.aqi.toString()}")
                                    // This return comes before AAConfig is switched, so a moji
                                    // answer without mojiData leaves the weather API setting
                                    // unchanged. The hf branch below switches the setting before
                                    // its own check.
                                    if (it.mojiData == null) return@let
                                    //请求成功使用墨迹天气
                                    AAConfig.getInstance().setWeatherApi(1)
                                    // Cached for the air-quality screen and the life-index dialog.
                                    mojiData = it.mojiData
                                    mojiAQI = mojiData?.aqi
                                    // This block reads forecast[1] as today and forecast[2] as
                                    // tomorrow, so it needs at least three entries; with fewer,
                                    // the index throws and the catch shows the error panel. Here
                                    // tempDay and tempNight must be non-null numeric strings. The
                                    // list loop below, by contrast, maps an empty value to 0.
                                    if (it.mojiData?.forecast != null && !it.mojiData?.forecast!!.isEmpty()) {
                                        // Saves the place's range as low~high, taking the min and
                                        // max of the two temperatures because either one may be
                                        // the larger. Example: tempDay "12" and tempNight "18"
                                        // give "12~18°". The icon stored is condition.icon parsed
                                        // to Int.
                                        updateCityWeather(
                                            TYPE_SELECT,
                                            it.mojiData?.condition?.icon!!.toInt(),
                                            "${
                                                min(
                                                    it.mojiData?.forecast!![1]
                                                        .tempNight!!.toInt(), it.mojiData?.forecast!![1]
                                                        .tempDay!!.toInt()
                                                )
                                            }~${
                                                max(
                                                    it.mojiData?.forecast!![1]
                                                        .tempNight!!.toInt(), it.mojiData?.forecast!![1]
                                                        .tempDay!!.toInt()
                                                )
                                            }°"
                                        )
                                        // Condition text for the today and tomorrow cells comes
                                        // from the daytime condition of entries 1 and 2.
                                        getTodayWeather(it.mojiData?.forecast!![1].conditionDay)
                                        getTomorrowWeather(it.mojiData?.forecast!![2].conditionDay)
                                        // Same ordering as the saved range, but written as
                                        // "12°/18°" with a slash and a degree sign on each value.
                                        getTodayTem("${
                                            min(
                                                it.mojiData?.forecast!![1].tempNight!!.toInt(),
                                                it.mojiData?.forecast!![1].tempDay!!.toInt()
                                            )
                                        }°/${
                                            max(
                                                it.mojiData?.forecast!![1].tempNight!!.toInt(),
                                                it.mojiData?.forecast!![1].tempDay!!.toInt()
                                            )
                                        }°")
                                        getTomorrowTem("${
                                            min(
                                                it.mojiData?.forecast!![2].tempNight!!.toInt(),
                                                it.mojiData?.forecast!![2].tempDay!!.toInt()
                                            )
                                        }°/${
                                            max(
                                                it.mojiData?.forecast!![2].tempNight!!.toInt(),
                                                it.mojiData?.forecast!![2].tempDay!!.toInt()
                                            )
                                        }°")
                                        // Requires at least five aqi forecast entries, and the
                                        // values at indices 1 and 2 feed today and tomorrow. Each
                                        // badge's text is WeatherTools.getAirQualityText of the
                                        // value, and its colour is getAqiIndexColor of that text.
                                        if (it.mojiData?.aqiForecast != null && it.mojiData?.aqiForecast!!.size >= 5) {
                                            getTodayAir(
                                                WeatherTools.getAirQualityText(it.mojiData?.aqiForecast!![1].value),
                                                getAqiIndexColor(
                                                    WeatherTools.getAirQualityText(
                                                        it.mojiData?.aqiForecast!![1].value
                                                    )
                                                )
                                            )
                                            getTomorrowAir(
                                                WeatherTools.getAirQualityText(it.mojiData?.aqiForecast!![2].value),
                                                getAqiIndexColor(
                                                    WeatherTools.getAirQualityText(
                                                        it.mojiData?.aqiForecast!![2].value
                                                    )
                                                )
                                            )
                                        } else {
                                            // Both air badges are hidden together. getTodayAir and
                                            // getTomorrowAir make them visible again on a later
                                            // answer.
                                            requireView().findViewById<TextView>(R.id.tv_today_air).visibility =
                                                View.GONE
                                            requireView().findViewById<TextView>(R.id.tv_tomorrow_air).visibility =
                                                View.GONE
                                        }
                                        // Rebuilds the daily data from scratch on each moji answer
                                        // that reaches this point. Both titles are rewritten too,
                                        // so they match this provider after an hf answer set them
                                        // otherwise.
                                        weather15Day = ArrayList()
                                        requireView().findViewById<AppCompatTextView>(R.id.tv_15day_title).text =
                                            "15日预报"
                                        requireView().findViewById<TextView>(R.id.tv_15day_list_title).text =
                                            "查看15天天气"
                                        // Adds one Weather15DayBean per forecast entry, including
                                        // entry 0, which the today and tomorrow cells skip.
                                        // weekDay comes from DateUtils.getWeek on predictDate, and
                                        // wind level and direction come from the daytime fields.
                                        for (mojiWeatherDayBean in it.mojiData?.forecast!!) {
                                            val weather15DayBean = Weather15DayBean()
                                            weather15DayBean.time = mojiWeatherDayBean.predictDate
                                            weather15DayBean.weekDay = DateUtils.getWeek(mojiWeatherDayBean.predictDate)
                                            weather15DayBean.weatherText1 = mojiWeatherDayBean.conditionDay
                                            weather15DayBean.weatherText2 = mojiWeatherDayBean.conditionNight
                                            // An empty or null string becomes 0, while non-numeric
                                            // text throws NumberFormatException and ends in the
                                            // catch block. The same rule holds for tempNight and
                                            // both condition ids.
                                            weather15DayBean.tempDay = (
                                                if (TextUtils.isEmpty(
                                                        mojiWeatherDayBean.tempDay
                                                    )
                                                ) 0 else mojiWeatherDayBean.tempDay!!.toInt()
                                            )
                                            weather15DayBean.tempNight = (
                                                if (TextUtils.isEmpty(
                                                        mojiWeatherDayBean.tempNight
                                                    )
                                                ) 0 else mojiWeatherDayBean.tempNight!!.toInt()
                                            )
                                            weather15DayBean.windLevel = mojiWeatherDayBean.windLevelDay
                                            weather15DayBean.windDirection =
                                                mojiWeatherDayBean.windDirDay
                                            weather15DayBean.iconDay = (
                                                if (TextUtils.isEmpty(mojiWeatherDayBean.conditionIdDay)) 0 else mojiWeatherDayBean.conditionIdDay!!.toInt()
                                            )
                                            weather15DayBean.iconNight = (
                                                if (TextUtils.isEmpty(
                                                        mojiWeatherDayBean.conditionIdNight
                                                    )
                                                ) 0 else mojiWeatherDayBean.conditionIdNight!!.toInt()
                                            )
                                            // type 2 marks moji rows. The hf branch sets 1 on both
                                            // Weather15DayBean and Weather24HBean.
                                            weather15DayBean.type = 2
                                            weather15Day!!.add(weather15DayBean)
                                        }
                                        // Copies at most the first six entries. The loop still
                                        // visits the rest but adds nothing once six are held.
                                        weather15DayList = ArrayList()
                                        for (bean in weather15Day!!) {
                                            if (weather15DayList!!.size < 6) {
                                                weather15DayList!!.add(bean)
                                            }
                                        }
                                        // The chart gets the full list and fixed day and night
                                        // line colours. CommonUtils.solveScrollConflict is then
                                        // given the chart and the list.
                                        requireView().findViewById<Weather15DayView>(R.id.weather15DayView).setList(weather15Day)
                                        //设置15天预报折线图颜色
                                        requireView().findViewById<Weather15DayView>(R.id.weather15DayView).setDayAndNightLineColor(
                                            Color.parseColor(
                                                "#EECA6D"
                                            ), Color.parseColor("#8CC9FD")
                                        )
                                        //解决滚动冲突
                                        CommonUtils.solveScrollConflict(requireView().findViewById<Weather15DayView>(R.id.weather15DayView),requireView().findViewById(R.id.rv15Day))
                                        // Each answer that reaches this point resets the section
                                        // to the trend tab with a collapsed list, whatever tab the
                                        // user had chosen.
                                        setTrendMode()
                                        setLess()
                                    }

                                    //设置空气质量
                                    if (mojiAQI != null && !TextUtils.isEmpty(mojiAQI?.value)) {
                                        // The badge needs a non-empty value. Its text is the
                                        // value, a space and the category text, for example value
                                        // "57" gives "57 " followed by getAirQualityText(57).
                                        // Non-numeric text throws in toInt.
                                        requireView().findViewById<TextView>(R.id.tv_city_weather_air).visibility =
                                            View.VISIBLE
                                        getCityWeatherAir(
                                            "${mojiAQI?.value} ${WeatherTools.getAirQualityText(mojiAQI?.value!!.toInt())}",
                                            getAqiIndexColor(WeatherTools.getAirQualityText(mojiAQI!!.value!!.toInt()))
                                        )
                                    } else {
                                        requireView().findViewById<TextView>(R.id.tv_city_weather_air).visibility =
                                            View.GONE
                                    }

                                    //设置预警、提示信息
                                    if (it.mojiData?.alert != null && !it.mojiData?.alert!!.isEmpty()) {
                                        // The first alert's content is preferred to
                                        // condition.tips. Later alerts are not shown.
                                        getTs(it.mojiData?.alert!![0].content)
                                    } else {
                                        getTs(mojiData?.condition?.tips)
                                    }
                                    // Hourly rows are rebuilt only when hourly is non-empty.
                                    // Otherwise weather24h and the 24-hour list keep the previous
                                    // answer's data.
                                    if (it.mojiData?.hourly != null && !it.mojiData?.hourly!!.isEmpty()) {
                                        weather24h = ArrayList()
                                        for (mojiHourlyBean in it.mojiData?.hourly!!) {
                                            val weather24HBean = Weather24HBean()
                                            weather24HBean.time = mojiHourlyBean.hour
                                            // An empty temp becomes 0.0. Otherwise the text is
                                            // parsed as a Double, so decimals are kept.
                                            weather24HBean.tem = if (TextUtils.isEmpty(mojiHourlyBean.temp)) 0.0 else mojiHourlyBean.temp!!.toDouble()
                                            weather24HBean.weather = mojiHourlyBean.condition
                                            weather24HBean.windLevel = mojiHourlyBean.windlevel
                                            // windDir is dereferenced with !!, so a null direction
                                            // ends in the catch block. The text is mapped through
                                            // WeatherTools.getWindDir.
                                            weather24HBean.windDirection =
                                                WeatherTools.getWindDir(mojiHourlyBean.windDir!!)
                                            // Uses iconDay when WeatherTools.isDay returns true
                                            // for the sunrise, sunset and this hour's updatetime
                                            // (all in yyyy-MM-dd HH:mm:ss), and iconNight
                                            // otherwise. An empty chosen id gives 0.
                                            weather24HBean.weatherIcon =
                                                if (WeatherTools.isDay(
                                                        it.mojiData?.condition!!.sunRise,
                                                        it.mojiData?.condition!!.sunSet,
                                                        mojiHourlyBean.updatetime,
                                                        "yyyy-MM-dd HH:mm:ss"
                                                    )
                                                ) if (TextUtils.isEmpty(mojiHourlyBean.iconDay)) 0 else mojiHourlyBean.iconDay!!.toInt() else if (TextUtils.isEmpty(
                                                        mojiHourlyBean.iconNight
                                                    )
                                                ) 0 else mojiHourlyBean.iconNight!!.toInt()
                                            weather24HBean.type = 2
                                            weather24h!!.add(weather24HBean)
                                        }
                                        get24HourWeather()
                                    }
                                    // Sunrise and sunset arrive as yyyy-MM-dd HH:mm:ss and are
                                    // shown as HH:mm. An empty value leaves the old text in place.
                                    if (!TextUtils.isEmpty(
                                            it.mojiData?.condition?.sunRise
                                        )
                                    ) {
                                        sunRise(DateUtils.dateToStr(DateUtils.strToDate(it.mojiData?.condition!!.sunRise,"yyyy-MM-dd HH:mm:ss"),"HH:mm"))
                                    }
                                    if (!TextUtils.isEmpty(
                                            it.mojiData?.condition?.sunSet
                                        )
                                    ) {
                                        sunSet(DateUtils.dateToStr(DateUtils.strToDate(it.mojiData?.condition!!.sunSet,"yyyy-MM-dd HH:mm:ss"),"HH:mm"))
                                    }
                                    // The current temperature is shown as the raw text with a
                                    // degree sign appended, and is not parsed.
                                    getTem(it.mojiData?.condition?.temp + "°")
                                    getWeatherText(it.mojiData?.condition?.condition)
                                    if (!TextUtils.isEmpty(
                                            it.mojiData?.condition?.updatetime
                                        )
                                    ) {
                                        // The update time is reformatted to month, day, hour and
                                        // minute with a fixed suffix. This is skipped when
                                        // updatetime is empty.
                                        getWeatherMessageTime(
                                            DateUtils.dateToStr(DateUtils.strToDate(it.mojiData?.condition?.updatetime,"yyyy-MM-dd HH:mm:ss"),"MM月dd日 HH:mm") + "发布"
                                        )
                                    }

                                    // Sets the background picture for the current condition. isDay
                                    // is computed once from sunrise, sunset and updatetime, and
                                    // only some codes consult it.
                                    if (!TextUtils.isEmpty(
                                            mojiData?.condition?.icon
                                        )
                                    ) {
                                        val isDay = WeatherTools.isDay(
                                            it.mojiData?.condition!!.sunRise,
                                            it.mojiData?.condition!!.sunSet,
                                            it.mojiData?.condition!!.updatetime,
                                            "yyyy-MM-dd HH:mm:ss"
                                        )
                                        // Codes not listed leave the background as it was. Codes 2
                                        // and 4 and the groups 5, 6, 14–17 and 7–10, 19 pick a day
                                        // or a night picture; every other listed code picks a
                                        // fixed one. Example: code 7 at night gives
                                        // iv_bg_home_night_rain, and code 13 gives
                                        // iv_bg_home_day_snow at any hour.
                                        when (mojiData?.condition?.icon!!.toInt()) {
                                            0 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_day_sun))
                                            }
                                            1 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_day_cloud))
                                            }
                                            2 -> {
                                                if (isDay) {
                                                    requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                        .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_other1))
                                                } else {
                                                    requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                        .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_other2))
                                                }
                                            }
                                            3 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_day_rain))
                                            }
                                            4 -> {
                                                if (isDay) {
                                                    requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                        .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_other3))
                                                } else {
                                                    requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                        .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_other5))
                                                }
                                            }
                                            5, 6, 14, 15, 16, 17 -> {
                                                if (isDay) {
                                                    requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                        .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_day_snow))
                                                } else {
                                                    requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                        .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_night_snow))
                                                }
                                            }
                                            7, 8, 9, 10, 19 -> {
                                                if (isDay) {
                                                    requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                        .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_day_rain))
                                                } else {
                                                    requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                        .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_night_rain))
                                                }
                                            }
                                            13 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_day_snow))
                                            }
                                            18, 20, 29, 32, 35, 36, 45, 46 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_other4))
                                            }
                                            30 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_night_sun))
                                            }
                                            31 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_night_cloud))
                                            }
                                            33 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_night_rain))
                                            }
                                            34 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_night_snow))
                                            }
                                        }

                                    }
                                    //生活指数
                                    if (it.mojiData?.liveIndex != null && !it.mojiData?.liveIndex!!.isEmpty()) {
                                        // liveIndex is a map of groups, and the key is not used.
                                        // For each non-empty group, liveIndexData is replaced by a
                                        // new list and the grid is rebound. The grid therefore
                                        // ends up with the rows of the last non-empty group
                                        // visited.
                                        for ((key, value) in it.mojiData?.liveIndex!!) {
                                            if (value.isEmpty()) {
                                                continue
                                            }
                                            liveIndexData = ArrayList()
                                            for (mojiLiveIndexBean in value) {
                                                // Codes without a branch are dropped. Codes 18 and
                                                // 32 use a fixed label in place of the bean's name.
                                                // The other handled codes go through addMojiData,
                                                // which copies name, status and desc.
                                                when (mojiLiveIndexBean.code) {
                                                    5 -> {//交通
                                                        addMojiData(
                                                            mojiLiveIndexBean,
                                                            R.mipmap.icon_traffic
                                                        )
                                                    }
                                                    12 -> {//感冒
                                                        addMojiData(
                                                            mojiLiveIndexBean,
                                                            R.mipmap.icon_cold
                                                        )
                                                    }
                                                    14 -> {//旅游
                                                        addMojiData(
                                                            mojiLiveIndexBean,
                                                            R.mipmap.icon_travel
                                                        )
                                                    }
                                                    18 -> {//空气污染扩散条件
                                                        liveIndexData?.add(
                                                            LiveIndexBean(
                                                                "空气污染指数",
                                                                mojiLiveIndexBean.status,
                                                                R.mipmap.icon_air_pollution,
                                                                mojiLiveIndexBean.desc
                                                            )
                                                        )
                                                    }
                                                    21 -> {//紫外线
                                                        addMojiData(
                                                            mojiLiveIndexBean,
                                                            R.mipmap.icon_ultraviolet_rays
                                                        )
                                                    }
                                                    20 -> {//穿衣指数
                                                        addMojiData(
                                                            mojiLiveIndexBean,
                                                            R.mipmap.icon_dressing
                                                        )
                                                    }
                                                    26 -> {//运动
                                                        addMojiData(
                                                            mojiLiveIndexBean,
                                                            R.mipmap.icon_motion
                                                        )
                                                    }
                                                    32 -> {//过敏
                                                        liveIndexData?.add(
                                                            LiveIndexBean(
                                                                "过敏指数",
                                                                mojiLiveIndexBean.status,
                                                                R.mipmap.icon_allergy,
                                                                mojiLiveIndexBean.desc
                                                            )
                                                        )
                                                    }
                                                }
                                            }
                                            getLiveIndex()
                                        }
                                    }


                                }
                                "hf" -> {//和风
                                    // AAConfig is switched to 0 before hfData is checked, so an hf
                                    // answer with no payload still changes that setting.
                                    AAConfig.getInstance().setWeatherApi(0)
                                    LogUtils.e("HF天气数据空气质量${it.hfData?.airquality.toString()}")
                                    if (it.hfData == null) return@let
                                    hfData = it.hfData
                                    hfAQI = hfData?.airquality
                                    // Daily temperatures here are in Fahrenheit. They are
                                    // converted with (F − 32) / 1.8 and then truncated toward zero
                                    // by toInt. Example: 77 gives 25, and 30 gives −1.1, shown as
                                    // −1. This block reads forecastsDaily day 0 even though only
                                    // currentconditions is checked.
                                    if (it.hfData?.currentconditions != null && !it.hfData?.currentconditions!!.isEmpty()) {
                                        updateCityWeather(
                                            TYPE_DEFAULT,
                                            it.hfData?.currentconditions?.get(0)!!.weatherIcon,
                                            "${((it.hfData?.forecastsDaily!!.dailyForecasts!![0].temperature!!.minimum!!.value - 32) / 1.8).toInt()}°～${((it.hfData?.forecastsDaily!!.dailyForecasts!![0].temperature!!.maximum!!.value - 32) / 1.8).toInt()}°"
                                        )
                                    }
                                    //设置空气质量
                                    if (hfAQI != null) {
                                        // The badge shows the index, a space and its category
                                        // text. A null index is categorised as 0 for the text and
                                        // the colour.
                                        requireView().findViewById<TextView>(R.id.tv_city_weather_air).visibility =
                                            View.VISIBLE
                                        getCityWeatherAir(
                                            "${hfAQI?.index.toString()} ${WeatherTools.getAirQualityText(hfAQI?.index ?: 0)}",
                                            getAqiIndexColor(WeatherTools.getAirQualityText(hfAQI?.index ?: 0))
                                        )
                                    } else {
                                        requireView().findViewById<TextView>(R.id.tv_city_weather_air).visibility =
                                            View.GONE
                                    }
                                    //设置预警、提示信息
                                    if (it.hfData?.alerts != null && !it.hfData?.alerts!!.isEmpty()) {
                                        // The banner uses the first area text of the first alert,
                                        // and falls back to the daily headline when that area list
                                        // is empty. The headline is also used when there are no
                                        // alerts at all.
                                        val area = it.hfData?.alerts!![0].area
                                        if (area != null && !area.isEmpty()) {
                                            getTs(area[0].text)
                                        } else {
                                            getTs(it.hfData?.forecastsDaily?.headline?.text)
                                        }
                                    } else {
                                        getTs(it.hfData?.forecastsDaily?.headline?.text)
                                    }
                                    // Same rule as the moji branch: the hourly data and the
                                    // 24-hour list change only when this answer has hourly
                                    // entries.
                                    if (it.hfData?.forecastsHourly != null && !it.hfData?.forecastsHourly!!.isEmpty()) {
                                        weather24h = ArrayList()
                                        for (forecastsHourlyBean in it.hfData?.forecastsHourly!!) {
                                            val weather24HBean = Weather24HBean()
                                            // dateTime is ISO-8601 with an offset. Only the
                                            // two-digit hour is kept.
                                            weather24HBean.time = DateUtils.dateToStr(
                                                DateUtils.strToDate(
                                                    forecastsHourlyBean.dateTime,
                                                    "yyyy-MM-dd'T'HH:mm:ssXXX"
                                                ), "HH"
                                            )
                                            // Converted to Celsius without truncation, because tem
                                            // is a Double. Example: 50 gives 10.0, and 51 gives
                                            // about 10.56.
                                            weather24HBean.tem = (forecastsHourlyBean.temperature?.value!! - 32) / 1.8
                                            weather24HBean.weather = forecastsHourlyBean.iconPhrase
                                            // Wind speed is truncated to Int before getWindLevel,
                                            // and the result is stored as text. The direction uses
                                            // the localized name.
                                            weather24HBean.windLevel =
                                                getWindLevel(forecastsHourlyBean.wind?.speed?.value!!.toInt())
                                                    .toString()
                                            weather24HBean.windDirection =
                                                forecastsHourlyBean.wind?.direction?.localized
                                            weather24HBean.weatherIcon =
                                                forecastsHourlyBean.weatherIcon
                                            weather24HBean.type = 1
                                            weather24h!!.add(weather24HBean)
                                        }
                                        get24HourWeather()
                                    }
                                    // Reads day 0 as today and day 1 as tomorrow, so at least two
                                    // days are needed. Sunrise and sunset come from day 0 and are
                                    // shown as HH:mm.
                                    if (it.hfData?.forecastsDaily?.dailyForecasts != null && !it.hfData?.forecastsDaily?.dailyForecasts.isNullOrEmpty()) {
                                        sunRise(DateUtils.dateToStr(DateUtils.strToDate(it.hfData?.forecastsDaily?.dailyForecasts!![0].sun?.rise,"yyyy-MM-dd'T'HH:mm:ssXXX"),"HH:mm"))
                                        sunSet(DateUtils.dateToStr(DateUtils.strToDate(it.hfData?.forecastsDaily?.dailyForecasts!![0].sun?.set,"yyyy-MM-dd'T'HH:mm:ssXXX"),"HH:mm"))
                                        getTodayWeather(it.hfData?.forecastsDaily?.dailyForecasts!![0].day?.iconPhrase)
                                        getTomorrowWeather(it.hfData?.forecastsDaily?.dailyForecasts!![1].day?.iconPhrase)
                                        // Minimum comes before maximum, and both are converted and
                                        // truncated. Example: min 41 and max 59 give "5°/15°".
                                        getTodayTem("${((it.hfData?.forecastsDaily?.dailyForecasts!![0].temperature?.minimum?.value!! - 32) / 1.8).toInt()}°/${((it.hfData?.forecastsDaily?.dailyForecasts!![0].temperature?.maximum?.value!! - 32) / 1.8).toInt()}°")
                                        getTomorrowTem("${((it.hfData?.forecastsDaily?.dailyForecasts!![1].temperature?.minimum?.value!! - 32) / 1.8).toInt()}°/${((it.hfData?.forecastsDaily?.dailyForecasts!![1].temperature?.maximum?.value!! - 32) / 1.8).toInt()}°")
                                        // The air badges and the whole daily list are rebuilt only
                                        // when day 0 has airAndPollen data. Day 1, and each day in
                                        // the loop, is then read at airAndPollen[0] without its
                                        // own check. When day 0 has no such data, the badges and
                                        // the daily list keep their previous content.
                                        if (it.hfData?.forecastsDaily?.dailyForecasts!![0].airAndPollen != null && !it.hfData?.forecastsDaily?.dailyForecasts!![0].airAndPollen!!.isEmpty()) {
                                            getTodayAir(
                                                WeatherTools.getAirQualityText(it.hfData?.forecastsDaily?.dailyForecasts!![0].airAndPollen!![0].value),
                                                getAqiIndexColor(
                                                    WeatherTools.getAirQualityText(
                                                        it.hfData?.forecastsDaily?.dailyForecasts!![0].airAndPollen!![0].value
                                                    )
                                                )
                                            )
                                            getTomorrowAir(
                                                WeatherTools.getAirQualityText(it.hfData?.forecastsDaily?.dailyForecasts!![1].airAndPollen!![0].value),
                                                getAqiIndexColor(
                                                    WeatherTools.getAirQualityText(
                                                        it.hfData?.forecastsDaily?.dailyForecasts!![1].airAndPollen!![0].value
                                                    )
                                                )
                                            )
                                            // Titles are rewritten for this provider, and then one
                                            // Weather15DayBean is built per daily forecast.
                                            weather15Day = ArrayList()
                                            requireView().findViewById<AppCompatTextView>(R.id.tv_15day_title).text =
                                                "10日预报"
                                            requireView().findViewById<TextView>(R.id.tv_15day_list_title).text =
                                                "查看10天天气"
                                            for (hfWeatherDayBean in it.hfData?.forecastsDaily?.dailyForecasts!!) {
                                                val weather15DayBean = Weather15DayBean()
                                                weather15DayBean.time = hfWeatherDayBean.date
                                                weather15DayBean.weekDay = DateUtils.getWeek(hfWeatherDayBean.date)
                                                weather15DayBean.weatherText1 = hfWeatherDayBean.day?.iconPhrase
                                                weather15DayBean.weatherText2 = hfWeatherDayBean.night?.iconPhrase
                                                // The daily maximum goes to tempDay and the minimum
                                                // to tempNight, both as truncated Celsius. Wind
                                                // comes from the day part, and the icons are the day
                                                // and night icon numbers as given.
                                                weather15DayBean.tempDay = ((hfWeatherDayBean.temperature?.maximum?.value!! - 32) / 1.8).toInt()
                                                weather15DayBean.tempNight = ((hfWeatherDayBean.temperature?.minimum?.value!! - 32) / 1.8).toInt()
                                                weather15DayBean.windLevel =
                                                    getWindLevel(hfWeatherDayBean.day?.wind?.speed?.value!!.toInt()).toString()
                                                weather15DayBean.windDirection =
                                                    hfWeatherDayBean.day?.wind?.direction?.localized
                                                weather15DayBean.iconDay = hfWeatherDayBean.day?.icon!!
                                                weather15DayBean.iconNight = hfWeatherDayBean.night?.icon!!
                                                // Only this branch fills airLevel, using the
                                                // category text of each day's first airAndPollen
                                                // value.
                                                weather15DayBean.airLevel =
                                                    WeatherTools.getAirQualityText(hfWeatherDayBean.airAndPollen!![0].value)
                                                weather15DayBean.type = 1
                                                weather15Day!!.add(weather15DayBean)
                                            }
                                            weather15DayList = ArrayList()
                                            for (bean in weather15Day!!) {
                                                if (weather15DayList!!.size < 6) {
                                                    weather15DayList!!.add(bean)
                                                }
                                            }
                                            requireView().findViewById<Weather15DayView>(R.id.weather15DayView).setList(weather15Day)
                                            //设置15天预报折线图颜色
                                            requireView().findViewById<Weather15DayView>(R.id.weather15DayView).setDayAndNightLineColor(
                                                Color.parseColor(
                                                    "#EECA6D"
                                                ), Color.parseColor("#8CC9FD")
                                            )
                                            //解决滚动冲突
                                            CommonUtils.solveScrollConflict(requireView().findViewById<Weather15DayView>(R.id.weather15DayView),requireView().findViewById(R.id.rv15Day))
                                            // As in the moji branch, this resets the section to
                                            // the trend tab with a collapsed list.
                                            setTrendMode()
                                            setLess()
                                        }
                                    }
                                    // The current temperature is read from the metric value, so it
                                    // needs no conversion here. toInt drops the fraction.
                                    if (it.hfData?.currentconditions != null && !it.hfData?.currentconditions!!.isEmpty()) {
                                        getTem("${it.hfData?.currentconditions?.get(0)!!.temperature?.metric?.value?.toInt()}°")
                                        getWeatherText(it.hfData?.currentconditions?.get(0)!!.weatherText)
                                        getWeatherMessageTime(
                                            DateUtils.dateToStr(
                                                DateUtils.strToDate(
                                                    it.hfData?.currentconditions?.get(0)!!.localObservationDateTime,
                                                    "yyyy-MM-dd'T'HH:mm:ssXXX"
                                                ), "MM月dd日 HH:mm"
                                            ) + "发布"
                                        )
                                        // isDayTime matters only for icon 8.
                                        val isDayTime = it.hfData?.currentconditions?.get(0)!!.isDayTime
                                        // Icon numbers not listed, such as 9 or 10, leave the
                                        // background unchanged. Example: icon 33 gives
                                        // iv_bg_home_night_sun, and icon 8 by day gives
                                        // iv_bg_home_other1 while at night it gives
                                        // iv_bg_home_other2.
                                        when (it.hfData?.currentconditions?.get(0)!!.weatherIcon) {
                                            1, 2, 3, 5 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_day_sun))
                                            }
                                            6, 4, 7 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_day_cloud))
                                            }

                                            30 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_day_sun))
                                            }
                                            8 -> {
                                                if (isDayTime) {
                                                    requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                        .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_other1))
                                                } else {
                                                    requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                        .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_other2))
                                                }
                                            }
                                            18, 26, 13, 12, 14 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_day_rain))
                                            }
                                            15, 16, 17 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_other3))
                                            }
                                            29, 19, 20, 21, 22, 23 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_day_snow))
                                            }
                                            11, 24, 25, 31, 32 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_other4))
                                            }
                                            33, 34, 37 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_night_sun))
                                            }
                                            35, 38, 36 -> {//多云
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_night_cloud))
                                            }
                                            39, 40 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_night_rain))
                                            }
                                            41, 42 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_other5))
                                            }
                                            43, 44 -> {
                                                requireView().findViewById<ImageView>(R.id.iv_city_weather_bg)
                                                    .setImageDrawable(resources.getDrawable(R.mipmap.iv_bg_home_night_snow))
                                            }
                                        }
                                    }
                                    //生活指数
                                    if (it.hfData?.indices != null && !it.hfData?.indices!!.isEmpty()) {
                                        // Unlike the moji branch, every index goes into one fresh
                                        // list and the grid is bound once, after the loop. addData
                                        // keeps only the entries dated today.
                                        liveIndexData = ArrayList()
                                        for (hfLiveIndexBean in it.hfData?.indices!!) {
                                            // Ids without a branch, such as 1, are skipped. -2 is
                                            // matched as a literal like the other ids.
                                            when (hfLiveIndexBean.id) {
                                                11 -> {//航海
                                                    addData(hfLiveIndexBean, R.mipmap.icon_set_sail)
                                                }
                                                12 -> {
                                                    addData(hfLiveIndexBean, R.mipmap.icon_star)
                                                }
                                                13 -> {//钓鱼
                                                    addData(hfLiveIndexBean, R.mipmap.icon_fishing)
                                                }
                                                23 -> {//哮喘
                                                    addData(hfLiveIndexBean, R.mipmap.icon_asthma)
                                                }
                                                -2 -> {
                                                    addData(
                                                        hfLiveIndexBean,
                                                        R.mipmap.icon_indoor_activities
                                                    )
                                                }
                                                25 -> {//感冒
                                                    addData(
                                                        hfLiveIndexBean,
                                                        R.mipmap.icon_cold
                                                    )
                                                }
                                                40 -> {//自驾游
                                                    addData(
                                                        hfLiveIndexBean,
                                                        R.mipmap.icon_self_tour
                                                    )
                                                }
                                                29 -> {//运动
                                                    addData(hfLiveIndexBean, R.mipmap.icon_motion)
                                                }
                                            }
                                        }
                                        getLiveIndex()

                                    }
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                    // Any throw in the body lands here: the dialog closes and the error panel
                    // shows its text and retry button. The panel background is not set, so it
                    // keeps whatever init or an earlier error set. Views filled before the throw
                    // keep their new values.
                    loadingDialog?.dismiss()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_net_error).text = "服务异常，请稍后重试"
                    requireView().findViewById<TextView>(R.id.tv_try_again).visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * Writes the provider type onto the bean (TYPE_SELECT for moji, TYPE_DEFAULT for hf), along
     * with the current icon number and the range text. It then stores the bean with
     * CityUtils.updateCityBean. When the bean is null, the safe-call assignments do nothing and
     * nothing is stored.
     */
    private fun updateCityWeather(type: Int, weatherIcon: Int, tem: String) {
        addressManagerBean?.type = type
        addressManagerBean?.setIconId(weatherIcon)
        addressManagerBean?.weatherRange = tem
        if (addressManagerBean != null)
        CityUtils.updateCityBean(addressManagerBean!!, false)
    }

    /**
     * Adds an hf index row only if its localDateTime, parsed as ISO-8601 with an offset and
     * reformatted as yyyy-MM-dd, equals the device's current date in the same form. Rows for any
     * other day are skipped. A kept row uses name, category, the icon and text.
     */
    private fun addData(liveBean: HFIndicesBean, icon: Int) {
        val dateStr = DateUtils.dateToStr(
            DateUtils.strToDate(
                liveBean.localDateTime, "yyyy-MM-dd'T'HH:mm:ssXXX"
            ), "yyyy-MM-dd"
        )
        if (DateUtils.dateToStr(Date(), "yyyy-MM-dd") == dateStr) {
            liveIndexData?.add(
                LiveIndexBean(
                    liveBean.name,
                    liveBean.category,
                    icon,
                    liveBean.text
                )
            )
        }
    }


    /**
     * Moji rows are added without a date check, mapping name, status and desc. Nothing is added if
     * liveIndexData is null.
     */
    private fun addMojiData(liveBean: MojiLiveIndexBean, icon: Int) {
        liveIndexData?.add(
            LiveIndexBean(
                liveBean.name,
                liveBean.status,
                icon,
                liveBean.desc
            )
        )
    }

    /**
     * Each call creates a new LiveIndexAdapter and a 4-column vertical grid. The adapter receives
     * liveIndexData itself, so the shown rows and the click lookup share one list.
     */
    private fun getLiveIndex() {
        requireView().findViewById<RecyclerView>(R.id.rcv_live_index).layoutManager =
            GridLayoutManager(
                context, 4, GridLayoutManager.VERTICAL, false
            )
        val liveIndexAdapter = LiveIndexAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_live_index).adapter = liveIndexAdapter
        liveIndexAdapter.setNewInstance(liveIndexData)
        // The dialog gets the most specific non-empty place part (district, else city, else
        // province), the clicked row, and both providers' daily lists. Either list may be null, or
        // left over from an earlier answer by the other provider.
        liveIndexAdapter.setOnItemClickListener { _, _, position ->
            LiveIndexDialog(
                requireActivity(),
                if (!TextUtils.isEmpty(
                        district
                    )
                ) district else if (!TextUtils.isEmpty(
                        city
                    )
                ) city else province,
                liveIndexData?.get(position),
                hfData?.forecastsDaily?.dailyForecasts, mojiData?.forecast
            ).show()
        }
    }

    /**
     * Writes tomorrow's category text and fills its background with the colour derived from that
     * same text.
     */
    private fun getTomorrowAir(
        airQualityText: String,
        aqiIndexColor: Int
    ) {
        requireView().findViewById<TextView>(R.id.tv_tomorrow_air).text = airQualityText
        requireView().findViewById<TextView>(R.id.tv_tomorrow_air).setBackgroundColor(
            aqiIndexColor
        )
        // Shown again after an answer that hid it.
        requireView().findViewById<TextView>(R.id.tv_tomorrow_air).visibility = View.VISIBLE
    }

    /**
     * Today's badge gets the same treatment: text, colour, and visibility restored.
     */
    private fun getTodayAir(airQualityText: String, aqiIndexColor: Int) {
        requireView().findViewById<TextView>(R.id.tv_today_air).text = airQualityText
        requireView().findViewById<TextView>(R.id.tv_today_air).setBackgroundColor(aqiIndexColor)
        requireView().findViewById<TextView>(R.id.tv_today_air).visibility = View.VISIBLE
    }

    /**
     * Each of the plain setters below writes straight to one TextView. A null argument shows empty
     * text.
     */
    private fun getTomorrowTem(tempDay: String?) {
        requireView().findViewById<TextView>(R.id.tv_tomorrow_tem).text = tempDay
    }

    private fun getTodayTem(tempDay: String?) {
        requireView().findViewById<TextView>(R.id.tv_today_tem).text = tempDay
    }

    private fun getTomorrowWeather(conditionDay: String?) {
        requireView().findViewById<TextView>(R.id.tv_tomorrow_weather).text = conditionDay
    }

    private fun getTodayWeather(conditionDay: String?) {
        requireView().findViewById<TextView>(R.id.tv_today_weather).text = conditionDay
    }

    private fun getWeatherMessageTime(text: String) {
        requireView().findViewById<TextView>(R.id.tv_city_weather_message_time).text = text
    }

    private fun getWeatherText(weatherText: String?) {
        requireView().findViewById<TextView>(R.id.tv_city_weather_text).text = weatherText
    }

    private fun getTem(text: String) {
        requireView().findViewById<TextView>(R.id.tv_city_weather_tem).text = text
    }

    /**
     * tv_headline is a MarqueeTextView; it receives the alert or tips text chosen by the observer.
     */
    private fun getTs(text: String?) {
        requireView().findViewById<MarqueeTextView>(R.id.tv_headline).text = text
    }

    /**
     * Shows the current AQI badge text and colour. The caller sets its visibility first.
     */
    private fun getCityWeatherAir(text: String, aqiIndexColor: Int) {
        requireView().findViewById<TextView>(R.id.tv_city_weather_air).text = text
        requireView().findViewById<TextView>(R.id.tv_city_weather_air).setBackgroundColor(
            aqiIndexColor
        )
    }


    /**
     * sunSet and sunRise receive strings that are already HH:mm.
     */
    private fun sunSet(text: String) {
        requireView().findViewById<TextView>(R.id.tv_sunset_time).text = text
    }

    private fun sunRise(text: String) {
        requireView().findViewById<TextView>(R.id.tv_sunrise_time).text = text
    }

    /**
     * Each call creates a new adapter and a horizontal LinearLayoutManager, and gives weather24h
     * directly to the adapter.
     */
    private fun get24HourWeather() {
        val weather24hourAdapter = Weather24HourAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_home_24h).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_home_24h).adapter = weather24hourAdapter
        weather24hourAdapter.setNewInstance(weather24h)

    }

    /**
     * EventBus handler run on the main thread. The four recognised values of login all have empty
     * branches, and other values match no branch, so an event changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        when (event.login) {
            "visibility_gone" -> {

            }
            "visibility_visible" -> {

            }
            "top" -> {

            }
            "up" -> {

            }
        }
    }

    /**
     * Closes the last loading dialog if it is still referenced when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
    }
}
