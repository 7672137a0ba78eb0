/*
 * Hosts two bottom tabs, home and calendar, in fl_container, and keeps both fragments alive by
 * hiding and showing them instead of replacing them. On create and on every new intent,
 * handleOpenClick copies a push notification payload into the intent's extras. dealPushResponse
 * then reads those extras, closes a leftover SplashActivity and refreshes the weather notification
 * and desktop weather for the default city. Each onStart may show FloatDialog at most once a day
 * and may ask the launcher to pin a widget at most every six hours, with both timestamps kept in
 * SPUtils. A confirmed pin sets isCreateWidget, and after that no further pin requests are made.
 */
package com.jy.satellite.weather.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.jy.satellite.weather.R
import com.jy.satellite.weather.api.NEW_URL
import com.jy.satellite.weather.api.RetrofitClient
import com.jy.satellite.weather.appwidget.WidgetActivity
import com.jy.satellite.weather.bean.MessageEvent
import com.jy.satellite.weather.bean.weather.Weather
import com.jy.satellite.weather.dialog.FloatDialog
import com.jy.satellite.weather.dialog.HomeDialog2
import com.jy.satellite.weather.service.FrontNotify
import com.jy.satellite.weather.ui.base.BaseActivity
import com.jy.satellite.weather.ui.calendar.CalendarFragment
import com.jy.satellite.weather.ui.home.HomeFragment
import com.jy.satellite.weather.ui.splash.SplashActivity
import com.jy.satellite.weather.util.ActivityUtil
import com.jy.satellite.weather.util.AppRomutils
import com.jy.satellite.weather.util.CityUtils
import com.jy.satellite.weather.util.WeatherTools
import com.umeng.analytics.MobclickAgent

import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class MainActivity : BaseActivity() {
    val handler = Handler()

    private var homeFragment: HomeFragment? = null
    private var newsFragment: Fragment? = null
    private var calendarFragment: CalendarFragment? = null
    /**
     * Holds whichever tab fragment is visible, and onBackPressed reads it to decide between
     * scrolling home to the top and the double-press exit.
     */
    var currentFragment: Fragment? = null
    private var lastIntent:Intent? = null

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private var firstTime: Long = 0
    private var isAdError = false
    private var isShowAd = false
    var loadTime: Long = 0
    var builder: NotificationCompat.Builder? = null
    var homeDialog: HomeDialog2? = null
    var isReload = false

    @SuppressLint("IntentReset")
    override fun initView(savedInstanceState: Bundle?) {
        // setDefaultFragment dereferences homeFragment with !!, so it must exist first. A recreated
        // activity takes back the tab fragments that its fragment manager restored.
        homeFragment = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
        calendarFragment = supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().firstOrNull()
        if (homeFragment == null) {
            homeFragment = HomeFragment()
        }
        setDefaultFragment()
        ll_one.setOnClickListener {
            // Tapping the tab that is already selected does nothing, so its fragment is not shown
            // or added a second time.
            if (ll_one.isSelected) return@setOnClickListener

            val transaction = supportFragmentManager.beginTransaction()
            // Every tab fragment is hidden in the same transaction that shows the chosen one, so
            // exactly one is visible after commit. updateDefault resets both tab looks so that
            // only this tab is highlighted again.
            hideFragment(transaction)
            updateDefault()

            MobclickAgent.onEvent(this,"qlzq")

            ImmersionBar.with(this).statusBarDarkFont(false).init()
            // homeFragment is normally set in initView, so the add branch only runs if it somehow
            // became null.
            if (homeFragment == null) {
                homeFragment = HomeFragment()
                transaction.add(R.id.fl_container, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            tv_one.setTextColor(resources.getColor(R.color.color_1DA4F9))
            iv_one.setImageResource(R.mipmap.ic_weather_select)

            ll_one.isSelected = true
            transaction.commit()
            currentFragment = homeFragment
        }
        ll_four.setOnClickListener {
            if (ll_four.isSelected) return@setOnClickListener

            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()

            MobclickAgent.onEvent(this,"wxtq_rl")

            ImmersionBar.with(this).statusBarDarkFont(false).init()
            // The calendar is created and added only the first time its tab is chosen. Later
            // choices just show the existing instance, which keeps its state.
            if (calendarFragment == null) {
                calendarFragment = CalendarFragment()
                transaction.add(R.id.fl_container, calendarFragment!!)
            } else {
                transaction.show(calendarFragment!!)
            }
            tv_four.setTextColor(resources.getColor(R.color.color_1DA4F9))
            iv_four.setImageResource(R.mipmap.ic_clader_select)

            ll_four.isSelected = true
            transaction.commit()
            currentFragment = calendarFragment
        }
    }

    private var dialog: FloatDialog? = null
    private var manufacturer: String? = null
    private var isHaveXfc = false

    // Shows the float-permission dialog at most once a day and requests the widget pin at most every six hours
    override fun onStart() {
        super.onStart()
        // While the float dialog is on screen, the whole check is skipped, so neither a second
        // dialog nor a widget request is stacked on top of it.
        dialog?.let { if (it.isShowing ) return }
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = DeviceUtils.getManufacturer()
        }
        // On vivo devices isHaveXfc is set without a check. Elsewhere it is set only when
        // checkFloatPermission passes. Nothing here sets it back to false.
        if ("vivo" == manufacturer) {
            isHaveXfc = true
            AppRomutils.getFloatPermissionStatus(this)
        } else {
            if (AppRomutils.checkFloatPermission(this)) {
                isHaveXfc = true
            }
        }
        val widgetTime = SPUtils.getInstance().getLong("widgetTime", 0)
        val floatTime = SPUtils.getInstance().getLong("floatTime", 0)
        Log.i("WidgetActivity","widget=="+widgetTime)
        // 86400000 ms is 24 hours and 21600 * 1000 ms is 6 hours. Example: if floatTime was 3 h
        // ago and widgetTime 7 h ago, the dialog is skipped and createWidget runs. If widgetTime
        // was 2 h ago, nothing happens.
        if (System.currentTimeMillis() - floatTime < 86400000) {
            if (System.currentTimeMillis() - widgetTime < 21600 * 1000) return
            createWidget()
            return
        }
        // With the permission already granted, the dialog is never shown and only the six-hour
        // widget limit applies.
        if (isHaveXfc) {
            if (System.currentTimeMillis() - widgetTime < 21600 * 1000) return
            createWidget()
            return
        }
        if (dialog == null) {
            dialog = FloatDialog(this)
        }
        // The listener is replaced on each onStart and captures the widgetTime read here, so the
        // pin request after dismissal uses that value.
        dialog?.setMyOnDismissListener(object : FloatDialog.MyOnDismissListener {
            override fun onDismiss() {
                if (System.currentTimeMillis() - widgetTime < 21600 * 1000) return
                createWidget()
            }
        })
        // floatTime is saved before show, so a dialog dismissed at once still counts, and the next
        // one waits a full 24 hours.
        SPUtils.getInstance().put("floatTime",System.currentTimeMillis())
        dialog?.show()
    }


    override fun initData() {
    }

    private var action:String? = null
    private var haotudata:String? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Puts both tabs in their unselected colour and icon and sets the bar background to white.
     * Callers then highlight the chosen tab.
     */
    private fun updateDefault() {
        ll_one.isSelected = false
        ll_four.isSelected = false
        ll_bot.setBackgroundColor(resources.getColor(R.color.color_FFFFFF))
        tv_one.setTextColor(resources.getColor(R.color.color_AFB0B3))
        tv_four.setTextColor(resources.getColor(R.color.color_AFB0B3))
        iv_one.setImageResource(R.mipmap.ic_weather_normal)
        iv_four.setImageResource(R.mipmap.ic_clader_normal)
    }


    /**
     * Makes the home tab the selected one at startup with light status bar icons, and sets
     * currentFragment to match.
     */
    private fun setDefaultFragment() {
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(false)
        bar.init()
        val transaction = supportFragmentManager.beginTransaction()
        // A restored home fragment is shown again rather than added twice, and a restored calendar
        // is hidden.
        calendarFragment?.let { transaction.hide(it) }
        (if (homeFragment!!.isAdded) transaction.show(homeFragment!!) else transaction.add(R.id.fl_container, homeFragment!!)).commit()
        tv_one.setTextColor(resources.getColor(R.color.color_1DA4F9))
        iv_one.setImageResource(R.mipmap.ic_weather_select)
        ll_one.isSelected = true
        currentFragment = homeFragment
    }

    override fun onBackPressed() {
        // On the home tab, back posts MessageEvent(999, "top") when isTop is set or the toolbar is
        // hidden. Only a visible toolbar with isTop false leads to the exit path. Any other tab
        // goes straight to backStatu.
        if (currentFragment is HomeFragment) {
            if ((currentFragment as HomeFragment).isTop) {
                EventBus.getDefault().post(MessageEvent(999, "top"))
            } else {
                if ((currentFragment as HomeFragment).requireView().findViewById<Toolbar>(R.id.toolbar).visibility != View.GONE) {
                    backStatu()
                } else {
                    EventBus.getDefault().post(MessageEvent(999, "top"))
                }
            }
        } else {
            backStatu()
        }
    }

    /**
     * Double-press exit. Example: a press at 10000 ms shows the toast and stores 10000. A press at
     * 11500 (1500 ms later) calls finish. A press at 12500 would show the toast again and store
     * 12500.
     */
    fun backStatu() {
        val now = System.currentTimeMillis()
        if (now - firstTime > 2000) {
            ToastUtils.showShort("再按一次退出程序")
            firstTime = now
        } else {
            finish()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }


    /**
     * The same action string is used for the receiver's filter and for the pin success
     * PendingIntent, so the receiver fires when the launcher confirms the pin.
     */
    private val ACTION_CREATE_APPWIDGET = "CreateAppWidget"
    inner class AppWidgetBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, ACTION_CREATE_APPWIDGET)) {
                // Once set, this flag makes createWidget return at once on every later call, even
                // in later sessions.
                SPUtils.getInstance().put("isCreateWidget",true)
            }
        }
    }
    private var appWidgetManager: AppWidgetManager? = null
    private var createAppWidgetReceiver: AppWidgetBroadcastReceiver? = null
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the pin receiver only if one was registered. Each launch job is cancelled
        // only if it is non-null.
        createAppWidgetReceiver?.let { unregisterReceiver(it) }
        EventBus.getDefault().unregister(this)
        launch1?.cancel()
        launch2?.cancel()
        launch3?.cancel()
        launch4?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleOpenClick must run first, because it writes the "intent" and "haotudata" extras
        // that dealPushResponse reads back.
        handleOpenClick(intent)
        dealPushResponse(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A tapped notification that reaches a running instance is handled the same way as on
        // create.
        handleOpenClick(intent)
        dealPushResponse(intent)
    }
    /**
     * Every branch of the when either clears lastIntent or leaves it as it is, and an activity is
     * started only if it is still non-null afterwards. Removing "intent" from this.intent stops
     * the same action from being handled again from that intent.
     */
    private fun dealPushResponse(intent: Intent?) {
        val splashActivity: Activity? = ActivityUtil.getInstance().getActivity(SplashActivity::class.java)
        if (splashActivity != null && !splashActivity.isFinishing) splashActivity.finish()
        // The fromTag value is passed in, but isNofromSplash only calls getDefaultWeather.
        isNofromSplash(intent?.getIntExtra("fromTag",0))
        if (intent != null) {
            action = intent.getStringExtra("intent")
            haotudata = intent.getStringExtra("haotudata")
            if (ObjectUtils.isNotEmpty(action)) {
                when(action) {
                    "home" ->{
                        lastIntent = null
                    }
                    "clear" ->{
                    }
                    "cool" ->{
                    }
                    "anquanTest" ->{
                    }
                    "netTest" ->{
                    }
                    "powerSaving" ->{
                    }
                    "accelerate" ->{
                    }
                    "netSpeed" ->{
                    }
                    "15_weather" ->{
                        lastIntent = null
                    }
                    "weather_quality" ->{
                        lastIntent = null
                    }
                    "curr_weather" ->{
                        lastIntent = null
                    }
                }
                if (lastIntent != null) {
                    startActivity(lastIntent)
                }
                this.intent.removeExtra("intent")
            }
            ObjectUtils.isNotEmpty(haotudata)
        }
    }
    private fun showIndexDialog(index:Int) {
        val  homeDialog = HomeDialog2(this, index)
        if (!homeDialog.isShowing) homeDialog.show()
    }

    private fun createWidget() {
        // Records widgetTime before asking, so the six-hour limit in onStart counts from the
        // attempt, not from a confirmed pin.
        if (SPUtils.getInstance().getBoolean("isCreateWidget",false)) return
        SPUtils.getInstance().put("widgetTime",System.currentTimeMillis())
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_CREATE_APPWIDGET)
        // A receiver from an earlier attempt is replaced, not left registered.
        createAppWidgetReceiver?.let { unregisterReceiver(it) }
        createAppWidgetReceiver = AppWidgetBroadcastReceiver()
        registerReceiver(createAppWidgetReceiver, intentFilter)
        // requestPinAppWidget exists only from API 26 (O). On older devices the receiver is
        // registered but no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            widget()
        }
    }

    /**
     * Keys of the JSON payload that handleOpenClick reads from a notification open.
     */
    private val KEY_MSGID = "msg_id"
    private val KEY_WHICH_PUSH_SDK = "rom_type"
    private val KEY_TITLE = "n_title"
    private val KEY_CONTENT =  "n_content"
    private val KEY_EXTRAS =  "n_extras"

    /**
     * Only adds hide operations to the caller's transaction. The caller commits it.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (newsFragment != null) {
            transaction.hide(newsFragment!!)
        }
        if (calendarFragment != null) {
            transaction.hide(calendarFragment!!)
        }
    }

    private fun handleOpenClick(intent: Intent?) {
        // The payload comes from the intent's data URI string when there is one, otherwise from
        // the "JMessageExtra" extra. With neither, nothing is parsed or reported.
        val data: String? = if (intent!!.data != null) {
            intent.dataString!!
        } else {
            intent.extras?.getString("JMessageExtra")
        }
        if (!data.isNullOrEmpty()) {
            var jsonObject: JSONObject
            try {
                jsonObject = JSONObject(data)
                val msgId = jsonObject.optString(KEY_MSGID)
                // optInt gives 0 when the key is absent, and toByte keeps the low 8 bits.
                val romType = jsonObject.optInt(KEY_WHICH_PUSH_SDK).toByte()
                val title = jsonObject.optString(KEY_TITLE)
                val content = jsonObject.optString(KEY_CONTENT)
                val extras = jsonObject.optString(KEY_EXTRAS)
                var jsonExtras: JSONObject? = null
                if (!extras.isNullOrEmpty()) {
                    // extra可能为null, 建议后台默认给值为{}, 否则需要判空处理
                    jsonExtras = JSONObject(extras)
                }
                // haotudata takes priority over url when both are present. An empty url is stored
                // as a null "intent" extra, so dealPushResponse skips it.
                if (jsonExtras != null && jsonExtras.has("haotudata")) {
                    haotudata = jsonExtras.getString("haotudata")
                    intent.putExtra("haotudata", haotudata)
                }else if (jsonExtras != null && jsonExtras.has("url")) {
                    action = jsonExtras.getString("url")
                    if (TextUtils.isEmpty(action)){
                        action = null
                    }
                    intent.putExtra("intent", action)
                }
                // The open is reported only after the payload has been parsed. Malformed JSON
                // skips the report and clears action.
                JPushInterface.reportNotificationOpened(this, msgId, romType)
            } catch (e: JSONException) {
                action = null
            }
        }
    }

    private fun isNofromSplash(intExtra: Int?) {
        getDefaultWeather()
    }

    /**
     * Uses the first selected city marked isDefault, and does nothing if there is none. Province,
     * city and district are posted form-encoded, with a missing part sent as an empty string.
     * Exceptions are swallowed, so a failed request leaves the notification and desktop weather as
     * they were.
     */
    private fun getDefaultWeather() {
        val selectCitys = CityUtils.getSelectCitys()
        val bean = selectCitys?.firstOrNull { it.isDefault }
        if (bean != null) {
            val headers = LinkedHashMap<String, String>()
            headers["Content-Type"] = "application/x-www-form-urlencoded"
            val params = LinkedHashMap<String, String>()
            params["province"] = bean.province ?: ""
            params["city"] = bean.city ?: ""
            params["area"] = bean.district ?: ""
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val apiResult = RetrofitClient(NEW_URL).service.postWeatherInfo(headers, params)
                    // Both updates happen only for code 200 with a Weather body. The label is the
                    // district, else the city, else the province. Example: district empty and city
                    // "A" gives "A".
                    if (apiResult.code == 200) {
                        val data = apiResult.data
                        if (data is Weather) {
                            FrontNotify.showNotification(
                                data,
                                if (!TextUtils.isEmpty(bean.district)) bean.district else if (!TextUtils.isEmpty(bean.city)) bean.city else bean.province,
                                bean.isLocation
                            )
                            // Same fallback as the notification label, except that a null province
                            // becomes an empty string here.
                            val desktopDistrict = if (!TextUtils.isEmpty(bean.district)) bean.district else if (!TextUtils
                                    .isEmpty(bean.city)
                            ) bean.city else bean.province ?: ""
                            WeatherTools.setDesktopWeather(data, desktopDistrict, bean.isLocation)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
    /**
     * Cancelled in onDestroy whenever they are non-null.
     */
    private var launch1: Job? = null
    private var launch2: Job? = null
    private var launch3: Job? = null
    private var launch4: Job? = null

    /**
     * Asks the launcher to pin the WidgetActivity provider, but only if it supports pinning. The
     * success PendingIntent broadcasts ACTION_CREATE_APPWIDGET. Request code 0 with
     * FLAG_UPDATE_CURRENT makes repeated requests reuse the same PendingIntent.
     */
    private fun widget() {
        Log.i("WidgetActivity","widget=")
        appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        val myProvider = ComponentName(applicationContext, WidgetActivity::class.java)
        appWidgetManager!!.apply {
            if (isRequestPinAppWidgetSupported) {
                val intent = Intent()
                intent.action = ACTION_CREATE_APPWIDGET
                val successCallback = PendingIntent.getBroadcast(this@MainActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                requestPinAppWidget(myProvider, null, successCallback)
            }
        }

    }

    companion object
}
