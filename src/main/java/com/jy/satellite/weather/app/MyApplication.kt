/*
 * Sets up the app at process start. onCreate stores a global application context and gives each
 * non-main process its own WebView data directory. In the main process only, it then starts
 * dependency injection, analytics, key-value storage, push, a lifecycle observer and a foreground
 * notification. The process name comes from matching the current pid against the running app
 * processes.
 */
package com.jy.satellite.weather.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwner
import cn.jpush.android.api.CustomPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.jy.satellite.weather.R
import com.jy.satellite.weather.receiver.LifecycleChecker
import com.jy.satellite.weather.service.FrontNotify
import com.jy.satellite.weather.util.ActivityHelper
import com.jy.satellite.weather.util.ChannelUtil
import com.jy.satellite.weather.util.MmkvUtil
import com.jy.satellite.weather.view.roundview.CustomLoadMoreView
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.cyrelia.economybattery.config.AppConfig
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class MyApplication : Application() {

    val PROCESSNAME = "com.jy.satellite.weather"
    private var mAttachBaseContext = false

    companion object {
        /**
         * Delegates.notNull makes any read before onCreate assigns it throw IllegalStateException.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext
        // From API 28, processes of one app may not share a WebView data directory, so any process
        // whose name differs from the package gets its own suffix.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            if (packageName != processName) WebView.setDataDirectorySuffix(processName!!)
        }
        // Only the main process initializes the SDKs below
        if (!TextUtils.equals(PROCESSNAME, getProcessName(this@MyApplication))) {
            return
        }
        ActivityHelper.init(this)
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@MyApplication)
            modules(appModule)
        }


        // preInit runs on every main-process start, but full analytics init and page collection
        // wait until AppConfig.isAgree() is true.
        UMConfigure.preInit(
            this, "YOUR_UMENG_APP_KEY",
            ChannelUtil.getChannel(
                this
            )
        )
        if (AppConfig.isAgree()) {
            UMConfigure.init(
                this, "YOUR_UMENG_APP_KEY",
                ChannelUtil.getChannel(
                    this
                ), UMConfigure.DEVICE_TYPE_PHONE, ""
            )
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            UMConfigure.setProcessEvent(true)
        }

        LoadMoreModuleConfig.defLoadMoreView = CustomLoadMoreView()
        // MMKV must be initialized before the MmkvUtil.set call below writes to storage.
        MMKV.initialize(this)
        JPushInterface.init(this@MyApplication)
        // The builder maps the icon, title and text of incoming push notifications onto the views
        // of the custom layout.
        val builder = CustomPushNotificationBuilder(
            this,
            R.layout.customer_notitfication_layout,
            R.id.icon,
            R.id.title,
            R.id.text
        )
        JPushInterface.setDefaultPushNotificationBuilder(builder)
        MmkvUtil.set("windown",false)
        // ProcessLifecycleOwner reports foreground and background changes for the whole app
        // process, not for single activities.
        val observer = LifecycleChecker()
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)

        FrontNotify.showNotification(this)
    }


    /**
     * Returns null when context is null or when no running process matches this pid.
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) {
            return null
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }


    /**
     * ContextWrapper throws if a base context is attached twice, so the flag turns any repeat call
     * into a no-op.
     */
    override fun attachBaseContext(base: Context) {
        // Attach the base context only once
        if (mAttachBaseContext) {
            return
        }
        mAttachBaseContext = true
        super.attachBaseContext(base)
    }

}
