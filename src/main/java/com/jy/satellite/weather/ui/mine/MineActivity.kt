/*
 * A settings screen whose rows open the about page, the privacy web page and the feedback screen,
 * close the screen, or check for a newer app version. The version check is split across two
 * methods. A tap on the update row builds an UpdateRequest and passes it to
 * MainViewModel.getMainUpdate. The result comes back through the view model's data LiveData, which
 * startObserve watches. That observer parses the JSON in configValue and then shows either a
 * NewVersionDialog or a short toast.
 */
package com.jy.satellite.weather.ui.mine

import android.os.Bundle
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.UpdateBean
import com.jy.satellite.weather.bean.UpdateInfoBean
import com.jy.satellite.weather.bean.UpdateRequest
import com.jy.satellite.weather.dialog.NewVersionDialog
import com.jy.satellite.weather.ui.base.BaseVMActivity
import com.jy.satellite.weather.ui.web.WebHelper
import com.jy.satellite.weather.util.AppSizeUtils
import com.jy.satellite.weather.util.ChannelUtil
import com.jy.satellite.weather.util.RxUtils
import com.jy.satellite.weather.util.StatusBarUtil
import com.jy.satellite.weather.vm.MainViewModel
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_mine.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MineActivity : BaseVMActivity<MainViewModel>() {
    /**
     * Holds the last dialog that was built. Each qualifying update result replaces the reference
     * without dismissing an earlier dialog.
     */
    private var versionDialog: NewVersionDialog? = null
    override fun initVM(): MainViewModel {
        return getViewModel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "wxtq_setting")
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this)
        // The label shows the installed versionName behind a "V " prefix, the same value the
        // update check compares against.
        tv_version.text = "V ${AppUtils.getAppVersionName()}"
        // Every row goes through RxUtils.doubleClick rather than a plain click listener, and each
        // one except the back button logs its own analytics event first.
        RxUtils.doubleClick(rl_about, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity, "gywm")
                startActivity<AboutUsActivity>()
            }
        })
        RxUtils.doubleClick(rl_ys, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity, "ysxy")
                WebHelper.showWeb(
                    this@MineActivity,
                    "http://links.example/page/wxtq/privacy.html",
                    "隐私协议"
                )

            }
        })

        RxUtils.doubleClick(rl_fb, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity, "yjfk")
                startActivity<FeedbackActivity>()
            }
        })

        RxUtils.doubleClick(iv_back, object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        RxUtils.doubleClick(rl_update, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity, "jcgx")
                // The three fields tell the backend which app, which install channel and which
                // config entry to return; the reply arrives asynchronously in startObserve.
                var request = UpdateRequest()
                request.appSource = "wxtq"
                request.channelName = ChannelUtil.getChannel(this@MineActivity)
                request.configKey = "version_message_info"
                mViewModel.getMainUpdate(request)
            }
        })
    }

    override fun startObserve() {
        mViewModel?.data?.observe(this, object : Observer<UpdateBean> {
            override fun onChanged(data: UpdateBean) {
                // configValue is itself a JSON string inside the response. Gson returns null for a
                // null or empty string, which the null check below handles.
                var updateInfo: UpdateInfoBean? = Gson().fromJson(
                    data.configValue,
                    UpdateInfoBean::class.java
                )
                // Only status 1 can lead to a dialog. Any other status shows the same toast as a
                // successful check that finds no newer version.
                if (data.status == 1) {
                    // With status 1 but no parsable info, no versionId or no download URL, nothing is
                    // shown at all.
                    if (updateInfo != null && updateInfo?.versionId != null && updateInfo?.downloadUrl != null) {
                        // AppSizeUtils.isUpdata gets the installed versionName and the server
                        // versionId. When it returns true the dialog opens; otherwise the toast
                        // appears.
                        if (AppSizeUtils.isUpdata(AppUtils.getAppVersionName(), updateInfo?.versionId!!)) {
                            // A missing body shows no text, and a missing mustUpdate leaves the
                            // update optional.
                            versionDialog = NewVersionDialog(
                                this@MineActivity,
                                updateInfo?.versionId!!,
                                updateInfo?.versionBody ?: "",
                                updateInfo?.downloadUrl!!,
                                updateInfo?.mustUpdate ?: "false"
                            )
                            versionDialog!!.show()
                        } else {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    }
                } else {
                    ToastUtils.showShort("您已是最新版本")
                }
            }
        })
    }

    /**
     * Nothing loads at start, so no update request is sent until the row is tapped.
     */
    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_mine
    }

}
