/*
 * A modal consent dialog that asks the user to accept the user agreement and privacy policy before
 * going on. The body text is built from spans, and two red, non-underlined links open the matching
 * web pages through Helper. Cancel only reports onDelay and leaves the dialog open; agree reports
 * onAgree and then dismisses it. Any key press is consumed, and back finishes the owner activity.
 * Use showAgreementDialog so the owner activity is set.
 */
package com.jy.satellite.weather.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import com.blankj.utilcode.util.SpanUtils
import com.jy.satellite.weather.R
import com.jy.satellite.weather.ui.web.WebHelper
import kotlinx.android.synthetic.main.app_splash_dialog_agreement.*

class AgreementDialog : Dialog {
    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    // Stays null until setCallBack is called. Both button handlers dereference it with !!, so it
    // must be set before either button can be tapped.
    private var mCallBack: AgreementCallBack? = null

    fun setCallBack(callBack: AgreementCallBack?) {
        this.mCallBack = callBack
    }

    interface AgreementCallBack {
        fun onDelay()

        fun onAgree()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.app_splash_dialog_agreement)
        // Touches outside are ignored, so the dialog closes only through the agree button here, or
        // when back finishes the owner activity.
        setCanceledOnTouchOutside(false)
        // The transparent window background lets the layout draw its own shape, and setLayout
        // stretches the dialog to full width while keeping its content height.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {
        // Clearing the highlight colour stops a tapped link span from flashing a selection
        // background.
        tv_agreement!!.highlightColor = Color.TRANSPARENT
        // Each setForegroundColor and setClickSpan call applies only to the segment appended just
        // before it, so only the two bracketed titles are coloured and clickable.
        SpanUtils.with(tv_agreement)
            .append("   尊敬的用户，感谢您使用卫星天气，在使用前请您务必审阅").append("《用户协议》").setForegroundColor(
                Color.parseColor("#C71714")
            ).setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showAgreement(context)
                }

                // Overriding the span's default link styling keeps the title red and removes the
                // underline ClickableSpan would otherwise draw.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#C71714")
                    ds.isUnderlineText = false
                }
            }).append("和").append("《隐私政策》").setForegroundColor(
                Color.parseColor("#C71714")
            ).setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showPrivacy(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#C71714")
                    ds.isUnderlineText = false
                }
            }).append("内的所有条款，我们会在协议允许的范围内合理安全地使用您的信息").create()
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is not dismissed here, so the callback decides what happens while the
                // prompt stays visible.
                mCallBack!!.onDelay()
            }
        })
        tv_agree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                mCallBack!!.onAgree()
                // onAgree runs before the dialog closes, while it is still showing.
                dismiss()
            }
        })
    }

    /**
     * 按下键盘上返回按钮
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true below swallows every key, not just back. If no owner activity was set,
        // back does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    // Exposes the two document pages so that code outside the dialog can open the same pages.
    object Helper {
        fun showAgreement(context: Context) {
            WebHelper.showWeb(
                context,
                "http://links.example/page/wxtq/useragreement.html",
                "用户协议"
            )
        }

        fun showPrivacy(context: Context) {
            WebHelper.showWeb(
                context,
                "http://links.example/page/wxtq/privacy.html",
                "隐私协议"
            )
        }
    }

    companion object {
        /**
         * A null activity creates no dialog, so the callback is never called.
         */
        fun showAgreementDialog(activity: Activity?, callBack: AgreementCallBack?) {
            val dialog = activity?.let { AgreementDialog(it) }
            if (dialog != null) {
                dialog.setCallBack(callBack)
                // The !! cannot fail here because the dialog exists only when activity was
                // non-null.
                dialog.setOwnerActivity(activity!!)
                dialog.show()
            }
        }
    }

}
