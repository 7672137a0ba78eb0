/*
 * Collects feedback text and a contact number, checks them on submit and sends a FeedbackBean
 * through FeedbackViewModel.getFeedback. Two TextWatchers hide or show hint overlays, and the
 * feedback field also drives a live character counter. startObserve listens on the view model's
 * feedback LiveData; every emitted string is toasted and then the screen closes. A separate
 * support dialog can copy a fixed value to the clipboard.
 */
package com.jy.satellite.weather.ui.mine

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.FeedbackBean
import com.jy.satellite.weather.ui.base.BaseVMActivity
import com.jy.satellite.weather.util.StatusBarUtil
import com.jy.satellite.weather.vm.FeedbackViewModel

import kotlinx.android.synthetic.main.activity_feedback.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseVMActivity<FeedbackViewModel>() {

    /**
     * Created on the first showContact call and reused afterwards, while its content and listeners
     * are set again on each show.
     */
    private var mDialog: Dialog? = null


    override fun setLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this)
        tv_title.text = "意见反馈"
        iv_back.setOnClickListener {
            finish()
        }
        et_idea!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Trimming with it <= ' ' treats spaces and control characters as blank, so a
                // field of only spaces still shows the hint and a 0/300 count.
                if (s.toString().trim { it <= ' ' }.length > 0) {
                    tv_hinttext!!.visibility = View.GONE
                    // The counter uses the untrimmed length: 305 characters show 305/300 in red,
                    // while exactly 300 stays gray.
                    var size = s.toString().length
                    tv_content_size.text = "$size/300"
                    if (size > 300) {
                        tv_content_size.setTextColor(Color.parseColor("#ff0000"))
                    } else {
                        tv_content_size.setTextColor(Color.parseColor("#999999"))
                    }
                } else {
                    tv_hinttext!!.visibility = View.VISIBLE
                    tv_content_size.text = "0/300"
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        et_phone!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().trim { it <= ' ' }.length > 0) {
                    tv_phone_hint!!.visibility = View.GONE
                } else {
                    tv_phone_hint!!.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        iv_back.setOnClickListener {
            finish()
        }

        tv_commit.setOnClickListener {
            // Length is measured before trimming, so 11 characters that include spaces pass here,
            // while a 10-digit number is rejected before the blank check.
            if (et_phone.text.toString().length != 11) {
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }
            // Reached only with an 11-character phone field, so this mainly catches blank feedback
            // or a phone field made of whitespace.
            if (StringUtils.isEmpty(et_idea.text.toString().trim { it <= ' ' })
                || StringUtils.isEmpty(et_phone.text.toString().trim { it <= ' ' })
            ) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            if (et_phone.text.toString().length == 11) {
                // The bean carries trimmed content and contact, the app version name and a device
                // id from DeviceUtils; the reply comes back through the feedback LiveData observed
                // in startObserve.
                var data = FeedbackBean()
                data.appSource = "wxtq"
                data.appVersion = AppUtils.getAppVersionName()
                data.deviceId = DeviceUtils.getUniqueDeviceId()
                data.content = et_idea.text.toString().trim { it <= ' ' }
                data.contactInformation = et_phone.text.toString().trim { it <= ' ' }
                mViewModel.getFeedback(data)
            }
        }
        tv_lxkf.setOnClickListener {
            showContact()
        }
    }

    override fun startObserve() {
        // The observer is tied to this activity's lifecycle. Any emitted message is shown and the
        // activity finishes, whatever the text says.
        mViewModel.feedback.observe(this@FeedbackActivity, Observer<String> {
            ToastUtils.showShort(it)
            finish()
        })
    }

    /**
     * 联系客服
     */
    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this@FeedbackActivity, R.style.DialogTheme2)
        }
        // Setting the content view on each call replaces the dialog's views, which is why both
        // click listeners are looked up and attached again.
        mDialog!!.setContentView(R.layout.dialog_kf)
        mDialog!!.findViewById<View>(R.id.iv_fock).setOnClickListener { mDialog!!.dismiss() }
        mDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            var clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            var value = "1234567890"
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", value))
            // The same variable is reused as the toast text once the clip is set.
            value = "复制成功"
            Toast.makeText(application, value, Toast.LENGTH_SHORT)
                .show()
        }
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    /**
     * Resolved through Koin's getViewModel, which scopes the instance to this activity.
     */
    override fun initVM(): FeedbackViewModel {
        return getViewModel()
    }
}
