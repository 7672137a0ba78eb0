/*
 * Shows the splash screen, gates startup on a user agreement, and then routes to either city
 * selection or the main screen. On first run the agreement dialog must be accepted before the
 * permission request; later runs go straight to it. Whatever the permission outcome, next() starts
 * a 5-second fallback timer, location lookup, and the ad and token requests. The location observer
 * records in isLocation whether a location was saved, and toHome reads it. The isGoMain flag makes
 * sure only the first goMain call, from the timer or elsewhere, navigates and finishes the
 * activity.
 */
package com.jy.satellite.weather.ui.splash

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.jy.satellite.weather.R
import com.jy.satellite.weather.api.OTHER_URL
import com.jy.satellite.weather.api.RetrofitClient
import com.jy.satellite.weather.ui.MainActivity
import com.jy.satellite.weather.ui.adress.CitySelectActivity
import com.jy.satellite.weather.ui.base.BaseVMActivity
import com.jy.satellite.weather.util.ChannelUtil
import com.jy.satellite.weather.util.CityUtils
import com.jy.satellite.weather.util.LocationUtils
import com.jy.satellite.weather.vm.SplashViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.cyrelia.economybattery.config.AppConfig

import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.getViewModel

class SplashActivity : BaseVMActivity<SplashViewModel>(), SplashCallBack {

    private val TAG = "Splash"
    /**
     * Main-looper handler that holds the delayed goMain task, so the task runs on the UI thread
     * and onDestroy can clear it.
     */
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    private val mGoMainTask = Runnable {
        LogUtils.eTag("splash", "goMain")
        goMain()
    }

    /**
     * Guard read and set by goMain so navigation happens at most once, even if the timer and a
     * callback both fire.
     */
    private var isGoMain = false
    /**
     * Screen index taken from the launching intent in next() and forwarded unchanged to
     * MainActivity.
     */
    private var index = 0
    private var launch: Job? = null
    private var channelSubCode: String? = null

    /**
     * Written by the location observer and read in toHome; it stays false until an update with
     * state 1 is saved successfully.
     */
    private var isLocation = false
    val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )

    override fun onLoadFail() {
        super<SplashCallBack>.onLoadFail()
    }

    override fun onResume() {
        super.onResume()
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O. Registering the same id again on every
        // resume updates that channel and never makes a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel =
                NotificationChannel("Notifa", getString(R.string.yun_message), NotificationManager.IMPORTANCE_LOW)
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        Log.i("Splash====", "" + intent?.toString())

        // Once agreement is saved, later launches skip the dialog. Declining finishes the splash,
        // so next() never runs.
        if (AppConfig.isAgree()) {
            checkAndRequestPermission()
        } else {
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    AppConfig.saveAgreement(true)
                    checkAndRequestPermission()
                    // initUM is called only here, so analytics start on the launch where the user
                    // agrees.
                    initUM()
                }

                override fun onDelay() {
                    finish()
                }
            })
        }

    }

    private fun initUM() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
    }


    fun next() {
        index = intent.getIntExtra("index", 0)
        // The fallback is posted before location and network work start, so a slow or hanging
        // request still ends with navigation after 5000 ms unless onLoadSuccess removes it first.
        mHandler.postDelayed(mGoMainTask, 5000)
        requestLocation()

        //获取渠道号
        val channel = ChannelUtil.getChannel(this)
        SPUtils.getInstance().put("channel", ChannelUtil.getChannel(this))
        println("渠道号:$channel")

        //请求广告数据
        val ad = HashMap<String, Any>()
        ad["appSource"] = "wxtq"
        ad["channelSub"] = ""
        ad["versionname"] = AppUtils.getAppVersionName()
        ad["deviceId"] = DeviceUtils.getUniqueDeviceId()

        mViewModel.getAD(ad)

        //请求token
        val params = LinkedHashMap<String, Any>()
        params["appSource"] = "wxtq"
        params["channel"] = ChannelUtil.getChannel(this)
        // Sends the token saved by the startObserve handler on an earlier launch; the first launch
        // sends the empty default.
        params["token"] = SPUtils.getInstance().getString("token", "")
        params["appVersion"] = AppUtils.getAppVersionName()
        params["wxUnionid"] = DeviceUtils.getUniqueDeviceId()

        mViewModel.getToken(params)

    }

    private fun requestLocation() {
        // The observer is attached before the lookup starts so the first result is not missed.
        // toHome and onDestroy both detach it.
        LocationUtils.getInstance().setObserver(observer)
        LocationUtils.getInstance().startLocation()
    }


    override fun initData() {
        createShortcut()
    }


    private val observer = Observer { observable, _ ->
        val city = (observable as LocationUtils).city
        // Only state 1 counts as a usable fix. For example, state 1 with updateLocation returning
        // 1 sets isLocation to true, while any other state or result leaves it false.
        if (city.state == 1) {
            val result = CityUtils.updateLocation(city)
            isLocation = result == 1
        } else {
            isLocation = false
        }
    }


    override fun onLoadSuccess() {
        // Removing the pending task means the 5-second timer will no longer call goMain.
        mHandler.removeCallbacks(mGoMainTask)
    }

    override fun goMain() {
        if (!isGoMain) {
            isGoMain = true
            toHome()
        }
    }

    fun toHome() {
        LocationUtils.getInstance().deleteObserver(observer)
        // Example: no saved cities and no successful location sends the user to city selection,
        // while one saved city, or a saved location, opens MainActivity.
        if (CityUtils.getSelectCitys().size == 0 && !isLocation) {
            CitySelectActivity.show(this, CitySelectActivity.TYPE_FROM_SPLASH)
        } else {
            Intent(this, MainActivity::class.java).apply {
                putExtra("tag", "splash")
                putExtra("index", index)
                putExtra("fromTag", 1)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(this)
            }
        }
        // Runs in both branches, so the splash never stays in the back stack.
        finish()
    }

    override fun initVM(): SplashViewModel = getViewModel()

    override fun setLayoutId(): Int = R.layout.activity_splash

    override fun startObserve() {
        mViewModel.run {
            getAd().observe(this@SplashActivity) {
            }

            getToken().observe(this@SplashActivity) {
                // Stores the returned token under the same key that next() reads for the following
                // token request.
                SPUtils.getInstance().put("token", it.token)
            }

            adDetail.observe(this@SplashActivity) {
            }

        }
    }

    private fun checkAndRequestPermission() {
        val rxPermission = RxPermissions(this)
        // requestEachCombined reports the permissions together. Both branches call next(), so
        // startup continues even if some are denied.
        rxPermission.requestEachCombined(*permissions)
            .subscribe { permission ->
                // All permissions are granted !
                if (permission.granted) {
                    next()
                } else {
                    // At least one permission is denied
                    next()
                }
            }

    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        LocationUtils.getInstance().deleteObserver(observer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun appStart() {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        headers["brandModel"] = Build.MODEL
        headers["systemVersion"] = Build.VERSION.RELEASE

        launch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = RetrofitClient(OTHER_URL).service
                val res = service.appStart(headers)
                Log.i("app启动日志", "headers=$headers" + "appStart=$res")
            } catch (e: Exception) {
            }
        }

    }

    private fun reportKS(params: Map<String, Any?>) {
        launch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = RetrofitClient(OTHER_URL).service
                val res = service.postKS(params)
                Log.i("快手上报日志", "headers=$params" + "appStart=$res")
            } catch (e: Exception) {
            }
        }
    }

    private fun reportDeviceInfo(params: Map<String, Any?>) {
        launch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = RetrofitClient(OTHER_URL).service
                val res = service.postDeviceInfo(params)
                Log.i("设备信息上报日志", "headers=$params" + "device=$res")
                SPUtils.getInstance().put("is_report_device", true)
            } catch (e: Exception) {
            }
        }
    }


    private fun createShortcut() {
        // Dynamic shortcuts need API 25 or newer; older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {//7.1以上使用ShortcutManager
            try {
                // The flag makes this a one-time step. If an exception is thrown before the flag
                // is written, creation is tried again on the next launch.
                if (!SPUtils.getInstance().getBoolean("isShortcutCreated", false)) {//不存在就创建一个
                    val shortcutManager = getSystemService(ShortcutManager::class.java)
                    val shortcuts: MutableList<ShortcutInfo> = mutableListOf()
                    createShortcutInfo("实时天气", "实时天气", 0, R.mipmap.icon_laun_curr_weather, "curr_weather")?.let { shortcuts.add(it) }
                    createShortcutInfo("15日天气", "15日天气", 1, R.mipmap.icon_laun_15_weather, "15_weather")?.let { shortcuts.add(it) }
                    createShortcutInfo("空气质量", "空气质量", 2, R.mipmap.icon_laun_weather_quality, "weather_quality")?.let { shortcuts.add(it) }

                    // Replaces any existing dynamic shortcuts with these three, ordered by rank 0
                    // to 2.
                    shortcutManager?.dynamicShortcuts = shortcuts
                    SPUtils.getInstance().put("isShortcutCreated", true) //存入标记
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun createShortcutInfo(id: String, label: String, rank: Int, icon: Int, targetAction: String): ShortcutInfo? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {//7.1以上使用ShortcutManager
            val intent: Intent = createIntent(targetAction) ?: return null
            // The same text is used for the id, short label and long label. Tapping a shortcut
            // opens MainActivity with its target action.
            return ShortcutInfo.Builder(this, id).setShortLabel(label).setLongLabel(label).setRank(rank)
                .setIcon(Icon.createWithResource(this, icon)).setIntent(intent).build()
        }
        return null
    }

    private fun createIntent(url: String): Intent? {
        val intent = Intent(this, MainActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        // MainActivity receives the shortcut's action string under the "intent" extra, for example
        // "15_weather" for the second shortcut.
        intent.putExtra("intent", url)
        return intent
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed, so the user cannot leave the splash while it waits to
        // navigate. Other keys go to the default handling.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {

    }

}
