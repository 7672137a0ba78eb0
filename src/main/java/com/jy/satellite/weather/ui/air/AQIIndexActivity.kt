/*
 * Shows a fixed reference list of the six AQI bands with their descriptions and images. initView
 * sets the status-bar padding, the back button and the list's layout manager. initData then builds
 * the rows and hands them to the adapter.
 */
package com.jy.satellite.weather.ui.air

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jy.satellite.weather.R
import com.jy.satellite.weather.adapter.AQIIndexAdapter
import com.jy.satellite.weather.bean.AQIBean
import com.jy.satellite.weather.ui.base.BaseActivity
import com.jy.satellite.weather.util.StatusBarUtil

class AQIIndexActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        //状态栏适配
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_aqi_index_top))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this.finish()
        }

        // Only the layout manager is set here; the adapter is attached in initData.
        findViewById<RecyclerView>(R.id.rcv_aqi_index).layoutManager = LinearLayoutManager(this)
    }

    /**
     * Holds one row per band, each with a range label, a description string and an image.
     */
    private val mData = ArrayList<AQIBean>()
    override fun initData() {
        // The order of the adds is the display order, from 0-50 up to 301-500.
        mData.add(AQIBean("0-50优", resources.getString(R.string.aqi_one), R.mipmap.aqi_one))
        mData.add(AQIBean("51-100良", resources.getString(R.string.aqi_two), R.mipmap.aqi_two))
        mData.add(AQIBean("101-150轻度污染", resources.getString(R.string.aqi_three), R.mipmap.aqi_three))
        mData.add(AQIBean("151-200中度污染", resources.getString(R.string.aqi_four), R.mipmap.aqi_four))
        mData.add(AQIBean("201-300重度污染", resources.getString(R.string.aqi_five), R.mipmap.aqi_five))
        mData.add(AQIBean("301-500严重污染", resources.getString(R.string.aqi_six), R.mipmap.aqi_six))

        val adapter = AQIIndexAdapter()
        findViewById<RecyclerView>(R.id.rcv_aqi_index).adapter = adapter
        adapter.setList(mData)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_aqi_index
    }
}
