/*
 * Shows a vertical list of TimeParameterBean items through a HourYJAdapter, with a back button
 * that finishes the screen. Callers open it with actionStart, which passes the list through a
 * companion field rather than the Intent. initData later hands that field to the adapter.
 */
package com.jy.satellite.weather.ui.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jy.satellite.weather.R
import com.jy.satellite.weather.adapter.HourYJAdapter
import com.jy.satellite.weather.bean.TimeParameterBean
import com.jy.satellite.weather.ui.base.BaseActivity
import com.jy.satellite.weather.util.StatusBarUtil

class HourYJDetailActivity : BaseActivity() {

    companion object {
        /**
         * Carries the list from actionStart to initData. It is assigned before startActivity so it
         * is in place when the new activity reads it, and each call replaces the previous list.
         */
        private var mData: ArrayList<TimeParameterBean>? = null
        fun actionStart(context: Context, data: ArrayList<TimeParameterBean>?) {
            val intent = Intent(context, HourYJDetailActivity::class.java)
            mData = data
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // Returns before creating the adapter when the layout has no rcv_hour.
        if (findViewById<RecyclerView>(R.id.rcv_hour)==null) return
        val hourYJAdapter = HourYJAdapter()
        findViewById<RecyclerView>(R.id.rcv_hour).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcv_hour).adapter = hourYJAdapter
        // May receive null when actionStart was given null.
        hourYJAdapter.setNewInstance(mData)
    }

    override fun setLayoutId() = R.layout.activity_hour_yj_detail
}
