/*
 * Lets the user choose a city in one of three ways: from two tabbed fragments, by searching a
 * name, or by device location; a chosen city then leads back to MainActivity. initView reads the
 * launch type and labels any saved location city. It then registers a location observer and
 * decides whether to ask for permission or start locating. Location results come back through the
 * observer, and the return code of CityUtils.updateLocation picks the success, partial-success or
 * failure path. Search text feeds CityUtils.getCitesByName into the single searchAddressAdapter;
 * tapping a result saves the city, posts a delayed "city_select" event and restarts MainActivity.
 */
package com.jy.satellite.weather.ui.adress

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.bean.CityBean
import com.jy.satellite.weather.bean.MessageEvent
import com.jy.satellite.weather.ext.hideSoftInput
import com.jy.satellite.weather.ui.MainActivity
import com.jy.satellite.weather.ui.adress.dialog.LocationDialog
import com.jy.satellite.weather.ui.adress.dialog.RequestLocationPermissionDialog
import com.jy.satellite.weather.ui.base.BaseVMActivity
import com.jy.satellite.weather.util.CityUtils
import com.jy.satellite.weather.util.LocationUtils
import com.jy.satellite.weather.util.RxUtils
import com.jy.satellite.weather.util.StatusBarUtil
import com.jy.satellite.weather.util.isInternetAvailable
import com.jy.satellite.weather.vm.WeatherViewModel
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.activity_address_select.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CitySelectActivity : BaseVMActivity<WeatherViewModel>() {

    /**
     * Decides where back navigation goes and is handed to both tab fragments; initView sets it
     * from the intent and falls back to TYPE_FROM_HOME when the extra is missing.
     */
    private var fromType = TYPE_FROM_HOME // 1表示从首页来，0表示从启动页来

    /**
     * 是否已请求定位
     */
    private var isRequLocation = false

    /**
     * 是否显示请求权限
     */
    private var isShowPermissionDialog = false

    /**
     * Runs the delayed EventBus posts on the main looper; onDestroy removes all of its pending
     * callbacks, so a post still queued at that point is discarded.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    private lateinit var viewpagerAdapter: BaseFragmentAdapter

    companion object {

        private const val KEY_TYPE = "keyType"
        // 1表示从首页来，0表示从启动页来
        const val TYPE_FROM_HOME = 1
        const val TYPE_FROM_SPLASH = 0

        /**
         * Any type other than TYPE_FROM_SPLASH acts like TYPE_FROM_HOME: it skips automatic
         * locating in initView and goes back to CityManagerActivity.
         */
        fun show(context: Context, type: Int) {
            val intent = Intent(context, CitySelectActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            context.startActivity(intent)
        }

    }

    /**
     * 权限获取成功
     */
    private fun onPermissionSuccess() {
        requestLocation()
    }

    private var locationDialog: LocationDialog? = null

    /**
     * isRequLocation is set before startLocation so that the observer does not drop the result of
     * this request. The dialog is shown first so the observer's setState calls have a dialog to
     * update.
     */
    private fun requestLocation() {
        // 请求定位
        showLocationDialog()
        isRequLocation = true
        LocationUtils.getInstance().startLocation()
    }

    /**
     * 权限获取失败
     */
    private fun onPermissionFail() {
        ToastUtils.showLong("您已取消自动定位，请手动选择城市")
    }

    /**
     * 展示选择权限弹框
     */
    private fun showLocationPermissionDialog() {
        // initView reads this flag and skips its own prompt when it is already true.
        isShowPermissionDialog = true
        RequestLocationPermissionDialog().apply {
            onLocationDialogClickListener = (object :
                RequestLocationPermissionDialog.OnLocationDialogClickListener {
                override fun onLocationDialogConfirm() {
                    requestPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                    )
                }

                override fun onLocationDialogCancel() {
                    ToastUtils.showLong("您已取消自动定位，请手动选择城市")
                }

            })
        }.show(supportFragmentManager, "")


    }

    /**
     * switch tab
     */
    private fun switchTab(order: Int) {
        // Index 0 is the hot-city tab and index 1 is the level-query tab. The matching label gets
        // the highlight colour, full alpha and 17sp text, and its underline is shown. The other
        // label goes black at half alpha and 16sp, with its underline hidden.
        tvHotCity.setTextColor(if (order == 0) (Color.parseColor("#4F9AFF")) else Color.BLACK)
        tvHotCity.alpha = if (order == 0) (1.0f) else (0.5f)
        tvHotCity.textSize = if (order == 0) 17.0f else 16.0f

        viewHotCity.visibility = if (order == 0) (View.VISIBLE) else (View.GONE)

        tvLevelQuery.setTextColor(if (order == 1) Color.parseColor("#4F9AFF") else Color.BLACK)
        tvLevelQuery.alpha = if (order == 1) (1.0f) else (0.5f)
        tvLevelQuery.textSize = if (order == 1) 17.0f else 16.0f

        viewLevelQuery.visibility = if (order == 1) (View.VISIBLE) else (View.GONE)

    }

    override fun setLayoutId() = R.layout.activity_address_select

    override fun initVM(): WeatherViewModel = getViewModel()

    override fun startObserve() {
    }

    private var isClick = false
    private var clickTime: Long = 0
    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.setPaddingSmart(this, toolbar)
        // The missing-extra default means only an explicit TYPE_FROM_SPLASH starts locating
        // automatically below.
        fromType = intent.getIntExtra(KEY_TYPE, TYPE_FROM_HOME)
        var locationCity: AdressManagerBean? = null
        // Takes the first saved city flagged isLocation and labels tvLocationFailed with its
        // district, or with its city when the district is empty; with no such city the label keeps
        // its layout text.
        if (CityUtils.selectCitys != null) {
            for (index in CityUtils.selectCitys!!.indices) {
                if (CityUtils.selectCitys!![index].isLocation) {
                    locationCity = CityUtils.selectCitys!![index]
                    break
                }
            }

            if (locationCity != null) {
                if (TextUtils.isEmpty(locationCity.district)) {
                    tvLocationFailed.text = locationCity.city
                } else {
                    tvLocationFailed.text = locationCity.district
                }
            }


        }
        // The observer is registered before any locating starts. It ignores updates until
        // requestLocation has set isRequLocation. onDestroy detaches it.
        LocationUtils.getInstance().setObserver(observer)

        val tabList: ArrayList<Fragment> = arrayListOf()

        // Without permission, the prompt appears only if no location city is saved yet. With
        // permission, locating starts on its own only when the screen was opened from splash.
        if (!checkPermission()) {
            if (!isShowPermissionDialog) {
                if (locationCity == null) {
                    showLocationPermissionDialog()
                }
            }
        } else {
            if (fromType == TYPE_FROM_SPLASH) {
                requestLocation()
            }
        }


        // The tab order must match switchTab and the tab click handlers below: page 0 is hot
        // cities and page 1 is level query.
        tabList.add(HotCityFragment().also { it.fromType = fromType })
        tabList.add(CityLevelQueryFragment().also { it.fromType = fromType })


        viewpagerAdapter = BaseFragmentAdapter(this, supportFragmentManager, tabList)
        vpSelectAddress.adapter = viewpagerAdapter
        // Tab styling follows the pager page, so swipes and label taps both restyle the tabs
        // through this callback.
        vpSelectAddress.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                switchTab(position)
            }
        })

        RxUtils.doubleClick(tvHotCity, object : RxUtils.OnEvent {
            override fun onEventClick() {
                vpSelectAddress.currentItem = 0
            }
        })
        RxUtils.doubleClick(tvLevelQuery, object : RxUtils.OnEvent {
            override fun onEventClick() {
                vpSelectAddress.currentItem = 1
            }
        })
        RxUtils.doubleClick(tvCancel, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        // Permission is checked again on every tap because it may have been granted in system
        // settings since initView ran.
        RxUtils.doubleClick(tvStartLocation, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (checkPermission()) {
                    requestLocation()
                } else {
                    showLocationPermissionDialog()
                }
            }
        })

        rvSearchAddress.layoutManager = LinearLayoutManager(this)
        rvSearchAddress.adapter = getSearchAddressAdapter()
        getSearchAddressAdapter().setEmptyView(R.layout.layout_search_empty_view)
        getSearchAddressAdapter().setOnItemClickListener { adapter, _, position ->
            if (isClick) return@setOnItemClickListener
            isClick = true
            // Taps closer than 2000 ms to the last accepted tap are ignored. For example, a tap
            // 1500 ms after an accepted one returns here, and clickTime moves forward only when a
            // tap is accepted.
            if (System.currentTimeMillis() - clickTime < 2000) {
                isClick = false
                return@setOnItemClickListener
            } else {
                clickTime = System.currentTimeMillis()
            }
            isClick = false
            val bean: AdressManagerBean = adapter.data[position] as AdressManagerBean
            val havingCityList: ArrayList<AdressManagerBean> = CityUtils.selectCitys

            // Refuses a new city once ten are saved. Duplicates are found by comparing code
            // against every saved city, and a match is refused with a toast.
            if (havingCityList.size == 10) {
                ToastUtils.showLong("最多只能添加10个城市")
                return@setOnItemClickListener
            }

            var isCityContain = false
            for (index in havingCityList.indices) {
                if (TextUtils.equals(bean.code, havingCityList[index].code)) {
                    isCityContain = true
                }
            }

            if (isCityContain) {
                ToastUtils.showLong("当前城市已存在")
                return@setOnItemClickListener
            }
            // 保存城市到缓存--，发消息切换，跳转首页
            CityUtils.insertCity(bean)

            // The event carries the chosen cityId. It fires 100 ms later on the main looper, after
            // MainActivity has been started with CLEAR_TOP and NEW_TASK and this screen has
            // finished.
            mHandler.postDelayed(
                { EventBus.getDefault().post(MessageEvent(bean.cityId, "city_select")) }, 100
            )
            startActivity(Intent(this@CitySelectActivity, MainActivity::class.java).also {
                it.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            })
            finish()

        }

        etAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty query hides the list. A query that is only a generic place word shows a
                // toast and leaves the earlier results on screen. Any other text is passed to the
                // adapter for highlighting, and the list is replaced with the non-null matches.
                if (TextUtils.isEmpty(s.toString())) {
                    rvSearchAddress.visibility = View.GONE
                } else if ("中国" == s.toString() || "省" == s.toString() || "市" == s.toString() ||
                    "区" == s.toString() || "县" == s.toString()
                ) {
                    ToastUtils.showLong("请输入具体城市名称")
                } else {
                    getSearchAddressAdapter().setSearchText(s.toString())
                    rvSearchAddress.visibility = View.VISIBLE
                    val addressList: ArrayList<AdressManagerBean> =
                        ArrayList(CityUtils.getCitesByName(s.toString())!!.filterNotNull())

                    setNewAddressList(addressList)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }


        })


    }

    override fun initData() {

    }

    /**
     * One adapter serves every search; setNewAddressList swaps its data instead of making a new
     * adapter.
     */
    private val searchAddressAdapter: SearchCityAdapter by lazy {
        SearchCityAdapter(R.layout.item_search_address)
    }

    @JvmName("obtainSearchAddressAdapter")
    private fun getSearchAddressAdapter(): SearchCityAdapter {
        return searchAddressAdapter
    }

    fun setNewAddressList(address: MutableList<AdressManagerBean>) {
        getSearchAddressAdapter().setNewInstance(address)
    }


    /**
     * Clears any pending delayed posts and detaches the observer, so later location updates no
     * longer touch this screen's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        LocationUtils.getInstance().deleteObserver(observer)
    }

    /**
     * Reuses a single LocationDialog, so the observer's later setState calls reach the same dialog
     * that was shown.
     */
    fun showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = LocationDialog()
        }
        locationDialog?.show(supportFragmentManager, "")
    }

    /**
     * Marks the dialog as successful and posts a city_select event with id 1 after 100 ms. It then
     * returns to MainActivity, clearing the activities above it.
     */
    fun showLocationSuccessDialog(address: String, hasLocationCityEntity: Boolean) {
        locationDialog?.setState(LocationDialog.TYPE_SUCCESS, address)
        mHandler.postDelayed(
            { EventBus.getDefault().post(MessageEvent(1, "city_select")) }, 100
        )
        startActivity(Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        })
        finish()
    }

    /**
     * Detaches the observer first, so later location results no longer reach this screen. A splash
     * launch goes to MainActivity with the tag extras; any other launch goes to
     * CityManagerActivity.
     */
    override fun onBackPressed() {
        LocationUtils.getInstance().deleteObserver(observer)
        if (fromType == TYPE_FROM_SPLASH) {
            startActivity(Intent(this, MainActivity::class.java).also {
                it.putExtra("tag", "splash")
                it.putExtra("fromTag",1)
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
            finish()
        } else {
            startActivity(Intent(this, CityManagerActivity::class.java))
            finish()
        }
    }

    fun updateLocationFailed() {
        LogUtils.e("test 0000")
        // The cause is checked in order: no network, then GPS off, then a plain failure. Only the
        // GPS-off case opens the settings prompt, and in every case the dialog is switched to
        // failed.
        if (isInternetAvailable()) {
            if (isGps()) {
                tvLocationFailed.text = "定位失败"
            } else {
                tvLocationFailed.text = "GPS未打开"
                ToastUtils.showLong("请打开系统定位开关")
                toSystemGPS()
            }
        } else {
            tvLocationFailed.text = "无网络连接"
            ToastUtils.showLong("请连接网络")
        }
        locationDialog?.setState(LocationDialog.TYPE_FAILED)
    }

    /**
     * Confirming opens the location source settings with request code 999, which onActivityResult
     * uses to try locating again.
     */
    private fun toSystemGPS() {
        RequestLocationPermissionDialog().apply {
            onLocationDialogClickListener = (object :
                RequestLocationPermissionDialog.OnLocationDialogClickListener {
                override fun onLocationDialogConfirm() {
                    val intent = Intent("android.settings.LOCATION_SOURCE_SETTINGS")
                    this@CitySelectActivity.startActivityForResult(intent, 999)
                }

                override fun onLocationDialogCancel() {
                    ToastUtils.showLong("请手动选择城市")
                }

            })
        }.show(supportFragmentManager, "")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Locating is retried only if the GPS provider is now on; coming back with GPS still off
        // does nothing more.
        if (requestCode == 999) {
            if (isGps()) {
                requestLocation()
            }
        }
    }

    /**
     * Checks only the GPS provider, so a device with network location on but GPS off counts as off
     * here.
     */
    private fun isGps(): Boolean {
        val locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // 判断GPS模块是否开启
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false
        }
        return true
    }

    override fun finish() {
        // currentFocus can be null, so a new View is passed to hideSoftInput when nothing has
        // focus.
        hideSoftInput(currentFocus ?: View(this))
        super.finish()

    }

    protected fun requestPermission(vararg permissions: String) {
        // requestEachCombined emits one combined Permission. It is granted only when all three
        // permissions are granted. When any denial may still be asked again, onPermissionFail
        // runs. Otherwise the denial is permanent and the app details settings page opens.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            )
            .subscribe(Consumer<Permission> { permission ->
                if (permission!!.granted) {
                    onPermissionSuccess()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    onPermissionFail()
                } else {
                    toSetting()
                }
            })
    }

    /**
     * 跳转应用详情设置页
     */
    private fun toSetting() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    /**
     * All three location permissions must be granted; a single denial makes this false.
     */
    private fun checkPermission(): Boolean {
        return hasPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
    }

    /**
     * 返回true表示该权限未授予
     */
    private fun isPermissionDenied(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED
    }

    /**
     * Returns false at the first denied permission; an empty argument list returns true.
     */
    protected fun hasPermissions(vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (isPermissionDenied(permission)) {
                return false
            }
        }
        return true
    }


    /**
     * Registered in initView and removed in both onBackPressed and onDestroy; it acts only once
     * requestLocation has set isRequLocation.
     */
    private val observer = object : Observer {
        override fun update(o: Observable?, arg: Any?) {
            if (!isRequLocation) {
                return
            }
            // The cast assumes the notifier is LocationUtils, which is the only Observable this
            // observer is registered with here.
            val cityResult: CityBean = (o as LocationUtils).city

            // State 1 is handled as a located result; every other state goes to the failure path.
            when (cityResult.state) {
                1 -> {
                    // Read before updateLocation, so it shows whether a location city existed
                    // before this result was stored.
                    val locationCity = CityUtils.queryLocationCity()
                    if (TextUtils.isEmpty(cityResult.district)) {
                        tvLocationFailed.text = cityResult.city
                    } else {
                        tvLocationFailed.text = cityResult.district
                    }
                    // The return code picks the outcome: 1 shows success and goes to MainActivity,
                    // 2 only marks the dialog as successful and stays on this screen, and 0
                    // reports failure. Any other value leaves the district-or-city label set above
                    // and does nothing more.
                    when (CityUtils.updateLocation(cityResult)) {
                        1 -> {
                            // Falls back from an empty district to city to an empty string, so the
                            // label is never set to null.
                            val place = cityResult.district.takeUnless { it.isNullOrEmpty() } ?: cityResult.city ?: ""
                            tvLocationFailed.text = place
                            showLocationSuccessDialog(
                                place,
                                locationCity != null
                            )
                        }
                        2 -> {
                            locationDialog?.setState(LocationDialog.TYPE_SUCCESS)
                        }
                        0 -> {
                            updateLocationFailed()
                        }
                    }
                }
                else -> {
                    updateLocationFailed()
                }
            }
        }

    }

}
