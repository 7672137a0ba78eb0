/*
 * A BaseDialog at 80% of the screen width whose image, title and text depend on the type given at
 * construction. Type 1 shows a cleanup prompt, and types 2 and 4 show a network boost of a random
 * 20–29%. For type 4, the close icon and the image button both store "isFirst" = true through
 * SPUtils, and the image button then starts the activity in intent. Other type values leave the
 * layout's default content with only the close icon wired.
 */
package com.jy.satellite.weather.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.jy.satellite.weather.R

import java.util.Random

class HomeDialog2(context: Context,value: Int) : BaseDialog(context) {
    private val contentViewId = R.layout.dialog_home2
    /**
     * Kept as a property so Glide loading and startActivity can reach the context from the click
     * handlers.
     */
    var hcontext: Context? = context
    var type :Int? = value
    /**
     * Defaults to null and is read only in the type 4 image click, so the caller must assign it
     * before the user taps.
     */
    var intent:Intent? = null
    override fun init() {
        findViewById<ImageView>(R.id.iv_push_cancle).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // Type 4 writes the flag on close as well, so either button records it.
                if(type == 4) {
                    SPUtils.getInstance().put("isFirst",true)
                }
                dismiss()
            }
        })
        when(type){
            1 -> {
                // The same ImageView shows the loaded image and acts as the action button.
                Glide.with(hcontext!!).load(R.mipmap.iv_gif_zq).into(findViewById<ImageView>(R.id.tv_submit_te))
                findViewById<TextView>(R.id.tv_title).text = "深度清理"
                findViewById<TextView>(R.id.tv_content).text = "手机垃圾过多"
                findViewById<ImageView>(R.id.tv_submit_te).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        dismiss()
                    }
                })
            }
            2 -> {
                Glide.with(hcontext!!).load(R.mipmap.iv_gif_js).into(findViewById<ImageView>(R.id.tv_submit_te))
                findViewById<TextView>(R.id.tv_title).text = "网络加速"
                // nextInt(10) returns 0–9, so the figure is 20–29%; for example 7 gives "27%". It
                // is drawn once, when init runs.
                findViewById<TextView>(R.id.tv_content).text = "当前网络可提速"+(Random().nextInt(10)+20)+"%"
                findViewById<ImageView>(R.id.tv_submit_te).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        dismiss()
                    }
                })
            }
            4 -> {
                Glide.with(hcontext!!).load(R.mipmap.iv_gif_js).into(findViewById<ImageView>(R.id.tv_submit_te))
                findViewById<TextView>(R.id.tv_title).text = "网络加速"
                findViewById<TextView>(R.id.tv_content).text = "当前网络可提速"+(Random().nextInt(10)+20)+"%"
                findViewById<ImageView>(R.id.tv_submit_te).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        if(type == 4) {
                            SPUtils.getInstance().put("isFirst",true)
                        }
                        // Starts the activity before dismiss, using the dialog's stored context.
                        hcontext!!.startActivity(intent)
                        dismiss()
                    }
                })
            }
        }

    }

    /**
     * Returns the layout id fixed in contentViewId.
     */
    override fun getContentViewId(): Int {
        return contentViewId
    }

    /**
     * 设置弹出窗口宽度占屏幕宽度的比例
     */
    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

}
