/*
 * Shows a checklist of device settings the app needs, such as notifications, floating windows,
 * background start, lock-screen display, battery exemption, usage access and wallpaper, next to an
 * about page, a privacy page and an update check. Each status row is drawn by one query helper
 * that sets three things together: the label text, the label's selected state, and whether the row
 * can still be clicked. Clicking an unfinished row opens a system or vendor settings screen and,
 * 500 ms later, puts UsageDialogActivity on top of it. Rows are redrawn on every onResume and when
 * a settings screen opened for a result returns. The manufacturer string stored in initView
 * decides which rows are visible and which query runs for the shared rows.
 */
package com.jy.satellite.weather.ui.mine

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.jy.satellite.weather.R
import com.jy.satellite.weather.api.NEW_URL
import com.jy.satellite.weather.api.RetrofitClient
import com.jy.satellite.weather.bean.UpdateInfoBean
import com.jy.satellite.weather.bean.UpdateRequest
import com.jy.satellite.weather.dialog.NewVersionDialog
import com.jy.satellite.weather.ui.base.BaseActivity
import com.jy.satellite.weather.ui.web.WebHelper
import com.jy.satellite.weather.util.AppRomutils
import com.jy.satellite.weather.util.AppSizeUtils
import com.jy.satellite.weather.util.ChannelUtil
import com.jy.satellite.weather.util.LockUtil
import com.jy.satellite.weather.util.NotificationsUtils
import com.jy.satellite.weather.util.RxUtils
import com.jy.satellite.weather.util.StatusBarUtil
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_protect.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity

class ProtectActivity : BaseActivity() {
    /**
     * Sets manufacturer before anything reads it, then wires the about, privacy and update rows.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Compared later by exact, case-sensitive string equality, so a manufacturer value that
        // differs in case takes the generic branches.
        manufacturer = DeviceUtils.getManufacturer()
        StatusBarUtil.setPaddingSmart(this, rl_pro_top)
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        // Builds the version label from the installed version name, for example "V 1.2.3".
        tvVersion.text = "V " + AppUtils.getAppVersionName()
        RxUtils.doubleClick(rl_about, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivity, "gywm")
                startActivity<AboutUsActivity>()
            }
        })
        RxUtils.doubleClick(rl_ys, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivity, "ysxy")
                WebHelper.showWeb(
                    this@ProtectActivity, "http://app.example/page/privacy.html", "隐私协议"
                )
            }
        })
        RxUtils.doubleClick(rl_update, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivity, "jcgx")
                val upRequest = UpdateRequest()
                upRequest.appSource = "wxtq"
                upRequest.channelName = ChannelUtil.getChannel(this@ProtectActivity)
                upRequest.configKey = "version_message_info"
                // Runs on the main dispatcher so the dialog and toasts below touch views on the UI
                // thread. The Job is kept in updateCheckJob so onDestroy can cancel a check still
                // in flight.
                updateCheckJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val result = RetrofitClient(NEW_URL).service.getUpdate(upRequest)
                        // The update is only looked at when the reply has code 200 and a non-empty
                        // configValue. Any other reply, for example code 500 or an empty value,
                        // gets the same toast as "no newer version".
                        if (result.code == 200 && result.data != null &&
                            result.data.configValue != null && !TextUtils.isEmpty(result.data.configValue)) {
                            val configBean = result.data
                            val gson = Gson()
                            // A configValue that is not valid JSON for UpdateInfoBean makes Gson
                            // throw, and the catch below turns that into the failure toast.
                            val bean = gson.fromJson(configBean.configValue, UpdateInfoBean::class.java)
                            // Only status 1 goes on to compare versions. Any other status shows
                            // the "no newer version" toast.
                            if (configBean.status == 1) {
                                // If the parsed bean or its versionId is null, neither a dialog
                                // nor a toast appears.
                                if (bean != null && bean.versionId != null) {
                                    val appVersionName: String = AppUtils.getAppVersionName()
                                    // AppSizeUtils.isUpdata compares the installed version name
                                    // with the server's versionId and decides whether to offer the
                                    // dialog.
                                    val isUpdate: Boolean = AppSizeUtils.isUpdata(
                                        appVersionName,
                                        bean.versionId!!
                                    )
                                    if (isUpdate) {
                                        // A null download URL throws, and the catch below reports
                                        // the failed check. A missing body shows no text, and a
                                        // missing mustUpdate leaves the update optional.
                                        versionDialog = NewVersionDialog(this@ProtectActivity,
                                            bean.versionId!!,
                                            bean.versionBody ?: "",
                                            bean.downloadUrl!!,
                                            bean.mustUpdate ?: "false"
                                        );
                                        versionDialog?.show()
                                    } else {
                                        ToastUtils.showShort("您已是最新版本")
                                    }
                                }
                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }
                        } else {
                            ToastUtils.showShort("您已是最新版本")
                        }

                    } catch (e: Exception) {
                        // A failed check is not an answer; a check cancelled with the screen shows
                        // nothing.
                        if (e !is CancellationException) ToastUtils.showShort("检查更新失败")
                    }
                }

            }
        })
    }
    /**
     * Registers click handlers for every status row, then draws the usage-access row once. The
     * other rows are drawn in onResume.
     */
    override fun initData() {
        iv_pro_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        pro_bz.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })
        // getNotification reads the flags cached by the latest getStatu, so it acts on the state
        // seen at the last resume or result.
        pro_safe_notifa.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getNotification()
            }
        })
        // For the "vivo" string this calls the vendor manager screen. For every other manufacturer
        // it calls the generic floating-window permission request.
        pro_xfc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if ("vivo" == manufacturer) {
                    AppRomutils.goVivoMainager(this@ProtectActivity)
                } else {
                    AppRomutils.requestFloatPermission(this@ProtectActivity)
                }
                // The guide activity is posted to mHandler with a 500 ms delay, so it starts after
                // the call above. onDestroy drops it if the screen is gone first.
                val runnable = object : Runnable {
                    override fun run() {
                        val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                        startActivity(intent)
                    }
                }
                mHandler.postDelayed(runnable, 500)

            }
        })
        // Only the two listed manufacturer strings call a vendor screen. onResume hides this row
        // for every other manufacturer, so in practice only those two reach this handler.
        pro_nitifa.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if ("Xiaomi" == manufacturer) {
                    AppRomutils.goMiMainager(this@ProtectActivity)
                }
                if ("vivo" == manufacturer) {
                    AppRomutils.goVivoMainager(this@ProtectActivity)
                }
                val runnable = object : Runnable {
                    override fun run() {
                        val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                        startActivity(intent)
                    }
                }
                mHandler.postDelayed(runnable, 500)
            }
        })
        // Follows the same manufacturer routing as the background-start row above. The row is
        // visible only for those two manufacturers.
        pro_sp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if ("Xiaomi" == manufacturer) {
                    AppRomutils.goMiMainager(this@ProtectActivity)
                }
                if ("vivo" == manufacturer) {
                    AppRomutils.goVivoMainager(this@ProtectActivity)
                }
                val runnable = object : Runnable {
                    override fun run() {
                        val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                        startActivity(intent)
                    }
                }
                mHandler.postDelayed(runnable, 500)
            }
        })
        pro_battery.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requestIgnoreBatteryOptimizations()
            }
        })
        // Opens the system usage-access settings for a result. When it returns, onActivityResult
        // calls getUsage to redraw this row.
        RxUtils.doubleClick(pro_usage, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                startActivityForResult(intent, RESULT_ACTION_USAGE_ACCESS_SETTINGS)
                val runnable = object : Runnable {
                    override fun run() {
                        val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                        startActivity(intent)
                    }
                }
                mHandler.postDelayed(runnable, 500)
            }
        })
        // Draws the usage row at start. After that it is only redrawn by the usage-access result,
        // not on resume.
        getUsage()
    }
    /**
     * Shows the done state only when both LockUtil checks pass. The done state also disables
     * pro_usage, so a granted permission can no longer be reopened from here.
     */
    private fun getUsage() {

        if (LockUtil.isNoOption(this) && LockUtil.isStatAccessPermissionSet(this)) {
            tv_bat_usage.text = "已开启"
            tv_bat_usage.isSelected = true
            pro_usage.isEnabled = false
        } else {
            tv_bat_usage.text = "去开启"
            tv_bat_usage.isSelected = false
            pro_usage.isEnabled = true
        }
    }


    /**
     * Re-queries every status on each return to the screen. Vendor screens are opened without a
     * request code, so their changes are only picked up here.
     */
    override fun onResume() {

        super.onResume()
        // The two manufacturers with extra rows show 6 items in tv_num. Every other manufacturer
        // hides the lock-screen and background-start rows and shows 4.
        if ("Xiaomi" == manufacturer || "vivo" == manufacturer) {
            tv_num.text = "6"
            pro_sp.visibility = View.VISIBLE
            pro_nitifa.visibility = View.VISIBLE
        } else if ("OPPO" == manufacturer) {
            tv_num.text = "4"
            pro_nitifa.visibility = View.GONE
            pro_sp.visibility = View.GONE
        } else {
            tv_num.text = "4"
            pro_sp.visibility = View.GONE
            pro_nitifa.visibility = View.GONE
        }

        // Refreshes notificationEnabled and notificationChannelEnabled, which the notification
        // row's click handler reads.
        getStatu()
        // The floating-window row uses the vendor status-code query for "vivo" and the generic
        // boolean check for every other manufacturer.
        if ("vivo" == manufacturer) {
            getVivo()
        } else {
            getFloat()
        }
        // tv_ht/pro_nitifa and tv_sp/pro_sp are drawn by different helpers depending on the
        // manufacturer. At most one manufacturer branch runs, so they do not overwrite each other.
        if ("Xiaomi" == manufacturer) {
            getMiStatu()
            getMiSp()
        }
        if ("vivo" == manufacturer) {
            getVivoHt()
            getVivoSp()
        }
        getWhite()
        getbz()
    }
    /**
     * Uses the wallpaper check from AppRomutils. Its result drives tv_bz and pro_bz the same way
     * the other rows are driven.
     */
    private fun getbz() {
        if (AppRomutils.isWallpaperSet(this)) {
            tv_bz.text = "已开启"
            pro_bz.isEnabled = false
            tv_bz.isSelected = true
        } else {
            tv_bz.text = "去开启"
            pro_bz.isEnabled = true
            tv_bz.isSelected = false
        }
    }

    /**
     * Reading this before initView sets it throws UninitializedPropertyAccessException, so
     * onResume and the click handlers depend on initView having run.
     */
    lateinit var manufacturer: String

    /**
     * Holds the Job of the latest update check. It stays null until the update row is first
     * clicked.
     */
    var updateCheckJob: Job? = null
    /**
     * Opens this app's notification settings for a result, then the guide. If the check already
     * passed, the click does nothing, and getStatu has also disabled the row in that case.
     */
    private fun getNotification() {
        // From O on, a disabled "Notifa" channel alone is enough to open settings, even when app
        // notifications are on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!notificationEnabled || !notificationChannelEnabled) {
                //这里只是跳到本应用的消息管理
                val intent = Intent()
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                startActivityForResult(intent, REQUEST_NOTIFA);
                val runnable = object : Runnable {
                    override fun run() {
                        val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                        startActivity(intent)
                    }
                }
                mHandler.postDelayed(runnable, 500)

            }

        } else {
            if (!notificationEnabled) {
                //这里只是跳到本应用的消息管理
                val intent = Intent()
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                // Settings.EXTRA_APP_PACKAGE only exists from O, so older releases get the package
                // name and uid under these plain keys instead.
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                startActivityForResult(intent, REQUEST_NOTIFA);
                val runnable = object : Runnable {
                    override fun run() {
                        val intent = Intent(this@ProtectActivity, UsageDialogActivity::class.java)
                        startActivity(intent)
                    }
                }
                mHandler.postDelayed(runnable, 500)
            }
        }
    }

    /**
     * Bound to the main looper, so the posted guide launches run on the UI thread. Every delayed
     * launch goes through this one handler, so removeCallbacksAndMessages(null) in onDestroy
     * clears them all.
     */
    val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Cache filled by getStatu. Below O the channel flag is never set and stays false, but only
     * notificationEnabled is read on those releases.
     */
    private var notificationEnabled: Boolean = false
    private var notificationChannelEnabled: Boolean = false
    /**
     * Example on O+: notifications are on but the "Notifa" channel is off, so the row shows the
     * action text and stays clickable.
     */
    private fun getStatu() {
        notificationEnabled = NotificationsUtils.areNotificationsEnabled(this@ProtectActivity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelEnabled = NotificationsUtils.checkNotificationsChannelEnabled(
                this@ProtectActivity,
                "Notifa"
            )
            if (notificationEnabled && notificationChannelEnabled) {
                tv_safe_nit.text = "已修复"
                tv_safe_nit.isSelected = true
                pro_safe_notifa.isEnabled = false
            } else {
                tv_safe_nit.text = "去修复"
                tv_safe_nit.isSelected = false
                pro_safe_notifa.isEnabled = true
            }
        } else {
            try {
                if (notificationEnabled) {
                    tv_safe_nit.text = "已修复"
                    tv_safe_nit.isSelected = true
                    pro_safe_notifa.isEnabled = false
                } else {
                    tv_safe_nit.text = "去修复"
                    tv_safe_nit.isSelected = false
                    pro_safe_notifa.isEnabled = true
                }
            } catch (e: Exception) {

            }
        }
    }

    private fun getFloat() {
        if (AppRomutils.checkFloatPermission(this)) {
            tv_xfc.text = "已修复"
            tv_xfc.isSelected = true
            pro_xfc.isEnabled = false
        } else {
            tv_xfc.text = "去修复"
            tv_xfc.isSelected = false
            pro_xfc.isEnabled = true
        }
    }

    /**
     * Status 1 shows the action state and status 0 shows the done state. Any other value leaves
     * the row as it was, and the status is queried up to twice.
     */
    private fun getVivo() {
        if (AppRomutils.getFloatPermissionStatus(this) == 1) {
            tv_xfc.text = "去修复"
            pro_xfc.isEnabled = true
            tv_xfc.isSelected = false
        } else if (AppRomutils.getFloatPermissionStatus(this) == 0) {
            tv_xfc.text = "已修复"
            pro_xfc.isEnabled = false
            tv_xfc.isSelected = true
        }
    }

    private fun getMiSp() {
        if (!AppRomutils.canShowLockView(this)) {
            tv_sp.text = "去开启"
            pro_sp.isEnabled = true
            tv_sp.isSelected = false
        } else {
            tv_sp.text = "已开启"
            pro_sp.isEnabled = false
            tv_sp.isSelected = true
        }
    }

    /**
     * Only status 1 counts as not granted. Every other value, 0 or otherwise, shows the done
     * state.
     */
    private fun getVivoSp() {
        if (AppRomutils.getVivoLockStatus(this) == 1) {
            tv_sp.text = "去开启"
            pro_sp.isEnabled = true
            tv_sp.isSelected = false
        } else {
            tv_sp.text = "已开启"
            pro_sp.isEnabled = false
            tv_sp.isSelected = true
        }
    }

    /**
     * Shares tv_ht and pro_nitifa with getVivoHt, but unlike that method it uses a boolean check
     * instead of a status code.
     */
    private fun getMiStatu() {
        if (!AppRomutils.canBackgroundStart(this)) {
            tv_ht.text = "去开启"
            pro_nitifa.isEnabled = true
            tv_ht.isSelected = false
        } else {
            tv_ht.text = "已开启"
            pro_nitifa.isEnabled = false
            tv_ht.isSelected = true
        }
    }

    /**
     * Only status 1 counts as not granted. Any other value shows the done state.
     */
    private fun getVivoHt() {
        if (AppRomutils.getvivoBgStartActivityPermissionStatus(this) == 1) {
            tv_ht.text = "去开启"
            pro_nitifa.isEnabled = true
            tv_ht.isSelected = false
        } else {
            tv_ht.text = "已开启"
            pro_nitifa.isEnabled = false
            tv_ht.isSelected = true
        }
    }

    private fun getWhite() {
        if (!AppRomutils.isIgnoringBatteryOptimizations(this)) {
            tv_bat_whit.text = "去开启"
            pro_battery.isEnabled = true
            tv_bat_whit.isSelected = false
        } else {
            tv_bat_whit.text = "已开启"
            pro_battery.isEnabled = false
            tv_bat_whit.isSelected = true
        }
    }

    /**
     * Asks the system to exempt this package, named by the "package:" URI, from battery
     * optimization. If starting the intent throws, for example because no activity handles it, the
     * trace is printed and the row stays unchanged. The result comes back as REQUEST_BACKRUN.
     */
    fun requestIgnoreBatteryOptimizations() {
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:" + packageName)
            startActivityForResult(intent, REQUEST_BACKRUN)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * These request codes route returning settings screens to the helper that redraws the matching
     * row, so each must be distinct.
     */
    private val REQUEST_NOTIFA = 1
    private val REQUEST_BACKRUN = 2
    private val REQUEST_CODE_SET_WALLPAPER = 3
    private val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4
    /**
     * Ignores resultCode and re-queries the real state, because the settings screens report the
     * user's choice through the system state, not the result. For example, returning from the
     * battery request (code 2) runs getWhite. Unknown codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == REQUEST_NOTIFA) {
                getStatu()
            } else if (requestCode == REQUEST_BACKRUN) {
                getWhite()
            } else if (requestCode == REQUEST_CODE_SET_WALLPAPER) {
                getbz()
            } else if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
                getUsage()
            }
        } catch (e: Exception) {

        }
    }
    /**
     * Holds the latest update dialog so onDestroy can close it.
     */
    var versionDialog: NewVersionDialog ?=null
    /**
     * Clears pending delayed UsageDialogActivity launches so none start after the activity is
     * gone. It also cancels a running update check and closes its dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        updateCheckJob?.cancel()
        versionDialog?.dismiss()
    }
    /**
     * Supplies the layout whose views the synthetic imports above refer to.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_protect
    }

}
