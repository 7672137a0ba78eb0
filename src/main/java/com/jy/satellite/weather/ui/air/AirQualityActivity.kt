/*
 * Shows an air-quality detail screen from data that actionStart stores in companion fields just
 * before it launches the activity. initView sets up layout managers and click handlers for four
 * RecyclerViews. initData reads whichever stored sources are non-null and fills the header: count,
 * grade, tip, publish time and background. It then fills the pollutant grid, the hourly strip, the
 * day forecast and the health advice cards. "hf" beans carry ints and ISO timestamps, while "moji"
 * beans carry strings that are parsed to numbers here. The fields are static, so actionStart must
 * assign them before initData runs, and they keep their values until the next actionStart.
 */
package com.jy.satellite.weather.ui.air

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.jy.satellite.weather.R
import com.jy.satellite.weather.adapter.Aqi24HourAdapter
import com.jy.satellite.weather.adapter.Aqi5DayAdapter
import com.jy.satellite.weather.adapter.HealthParameterAdapter
import com.jy.satellite.weather.adapter.QualityParameterAdapter
import com.jy.satellite.weather.bean.HealthBean
import com.jy.satellite.weather.bean.QualityParameterBean
import com.jy.satellite.weather.bean.weather.HFAirquality1dayBean
import com.jy.satellite.weather.bean.weather.HFAirqualityBean
import com.jy.satellite.weather.bean.weather.HFIndicesBean
import com.jy.satellite.weather.bean.weather.MojiAqiBean
import com.jy.satellite.weather.bean.weather.MojiAqiForecastBean
import com.jy.satellite.weather.bean.weather.MojiLiveIndexBean
import com.jy.satellite.weather.ui.base.BaseActivity
import com.jy.satellite.weather.util.DateUtils
import com.jy.satellite.weather.util.WeatherTools
import java.util.Date

class AirQualityActivity : BaseActivity() {

    /**
     * Registers R.id.toolbar as the ImmersionBar title bar, so the toolbar is offset below the
     * status bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .titleBar(R.id.toolbar)
            .init()
    }

    /**
     * Pollutant rows for the grid. The grid's click listener indexes this same list by adapter
     * position, so the adapter and the listener must share one list.
     */
    private val mData = ArrayList<QualityParameterBean>()

    /**
     * Health advice cards. Index entries are added first and the air-quality-index card is added
     * last, in initData.
     */
    private val mHealthData = ArrayList<HealthBean>()

    override fun setLayoutId(): Int {
        return R.layout.activity_air_quality
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rcvQualityParameter = findViewById<RecyclerView>(R.id.rcv_quality_parameter)
        // Two columns, so the six pollutant rows of one source lay out as three rows.
        rcvQualityParameter.layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)

        val rcvHourQuality = findViewById<RecyclerView>(R.id.rcv_hour_quality)
        rcvHourQuality.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        val rcvDayQuality = findViewById<RecyclerView>(R.id.rcv_day_quality)
        // Five columns, matching the cap of five forecast days applied in initData.
        rcvDayQuality.layoutManager = GridLayoutManager(this, 5)

        val rcvHealthAdvice = findViewById<RecyclerView>(R.id.rcv_health_advice)
        rcvHealthAdvice.layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)

        findViewById<TextView>(R.id.tv_see_aqi).setOnClickListener {
            startActivity(Intent(this, AQIIndexActivity::class.java))
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }


    override fun initData() {
        // hf source: the date is ISO-8601 with an offset, so a time part of "T14:00:00+08:00"
        // becomes "14:00" with the publish suffix.
        mHfAQI?.let { hfAQI ->
            findViewById<TextView>(R.id.tv_count).text = hfAQI.index.toString()
            findViewById<TextView>(R.id.tv_type).text = WeatherTools.getAirQualityText(hfAQI.index)
            findViewById<TextView>(R.id.tv_ts).text = WeatherTools.getAqiTipContent(hfAQI.index)
            val localTime =
                DateUtils.strToDate(hfAQI.date, "yyyy-MM-dd'T'HH:mm:ssXXX")
            findViewById<TextView>(R.id.tv_time).text =
                DateUtils.dateToStr(localTime, "HH:mm") + "发布"
            // Picks the backgrounds from the same index shown in tv_count.
            getIndexBg(hfAQI.index)
            // Rows are added in a fixed order: PM2.5, PM10, SO2, NO2, O3, CO. Each value is paired
            // with the status WeatherTools computes from it.
            mData.add(
                QualityParameterBean(
                    "PM2.5",
                    "细颗粒物",
                    hfAQI.particulateMatter2_5,
                    WeatherTools.getPM2_5Status(hfAQI.particulateMatter2_5)
                )
            )
            mData.add(
                QualityParameterBean(
                    "PM10",
                    "粗颗粒物",
                    hfAQI.particulateMatter10,
                    WeatherTools.getPM10Status(hfAQI.particulateMatter10)
                )
            )
            mData.add(
                QualityParameterBean(
                    "SO2",
                    "二氧化硫",
                    hfAQI.sulfurDioxide,
                    WeatherTools.getSo2Status(hfAQI.sulfurDioxide)
                )
            )
            mData.add(
                QualityParameterBean(
                    "NO2",
                    "二氧化氮",
                    hfAQI.nitrogenDioxide,
                    WeatherTools.getNo2Status(hfAQI.nitrogenDioxide)
                )
            )
            mData.add(
                QualityParameterBean(
                    "O3",
                    "臭氧",
                    hfAQI.ozone,
                    WeatherTools.getO3Status(hfAQI.ozone)
                )
            )
            mData.add(
                QualityParameterBean(
                    "CO",
                    "一氧化碳",
                    hfAQI.carbonMonoxide,
                    WeatherTools.getCOStatus(hfAQI.carbonMonoxide)
                )
            )
        }
        // moji source: if both sources are set, this block runs after the hf one. Its header texts
        // win, and mData ends up holding both sets of six rows.
        mMojiAQI?.let { mojiAQI ->
            findViewById<TextView>(R.id.tv_count).text = mojiAQI.value
            findViewById<TextView>(R.id.tv_type).text =
                WeatherTools.getAirQualityText(if (TextUtils.isEmpty(mojiAQI.value)) 0 else mojiAQI.value!!.toInt())
            findViewById<TextView>(R.id.tv_ts).text =
                WeatherTools.getAqiTipContent(if (TextUtils.isEmpty(mojiAQI.value)) 0 else mojiAQI.value!!.toInt())
            if (!TextUtils.isEmpty(mojiAQI.pubtime)) {
                val localTime = Date()
                // pubtime is read as epoch milliseconds in a string. Without it, tv_time keeps
                // whatever the layout or the hf block set.
                localTime.time = mojiAQI.pubtime!!.toLong()
                findViewById<TextView>(R.id.tv_time).text =
                    DateUtils.dateToStr(localTime, "HH:mm") + "发布"
            }
            getIndexBg(if (TextUtils.isEmpty(mojiAQI.value)) 0 else mojiAQI.value!!.toInt())
            mData.add(
                QualityParameterBean(
                    "PM2.5",
                    "细颗粒物",
                    if (TextUtils.isEmpty(mojiAQI.pm25C)) 0 else mojiAQI.pm25C!!.toDouble().toInt(),
                    WeatherTools.getPM2_5Status(if (TextUtils.isEmpty(mojiAQI.pm25C)) 0 else mojiAQI.pm25C!!.toDouble().toInt())
                )
            )
            mData.add(
                QualityParameterBean(
                    "PM10",
                    "粗颗粒物",
                    if (TextUtils.isEmpty(mojiAQI.pm10C)) 0 else mojiAQI.pm10C!!.toDouble().toInt(),
                    WeatherTools.getPM10Status(if (TextUtils.isEmpty(mojiAQI.pm10C)) 0 else mojiAQI.pm10C!!.toDouble().toInt())
                )
            )
            mData.add(
                QualityParameterBean(
                    "SO2",
                    "二氧化硫",
                    if (TextUtils.isEmpty(mojiAQI.so2C)) 0 else mojiAQI.so2C!!.toDouble().toInt(),
                    WeatherTools.getSo2Status(if (TextUtils.isEmpty(mojiAQI.so2C)) 0 else mojiAQI.so2C!!.toDouble().toInt())
                )
            )
            mData.add(
                QualityParameterBean(
                    "NO2",
                    "二氧化氮",
                    if (TextUtils.isEmpty(mojiAQI.no2C)) 0 else mojiAQI.no2C!!.toDouble().toInt(),
                    WeatherTools.getNo2Status(if (TextUtils.isEmpty(mojiAQI.no2C)) 0 else mojiAQI.no2C!!.toDouble().toInt())
                )
            )
            mData.add(
                QualityParameterBean(
                    "O3",
                    "臭氧",
                    if (TextUtils.isEmpty(mojiAQI.o3C)) 0 else mojiAQI.o3C!!.toDouble().toInt(),
                    WeatherTools.getO3Status(if (TextUtils.isEmpty(mojiAQI.o3C)) 0 else mojiAQI.o3C!!.toDouble().toInt())
                )
            )
            mData.add(
                QualityParameterBean(
                    "CO",
                    "一氧化碳",
                    if (TextUtils.isEmpty(mojiAQI.coC)) 0 else mojiAQI.coC!!.toDouble().toInt(),
                    WeatherTools.getCOStatus(if (TextUtils.isEmpty(mojiAQI.coC)) 0 else mojiAQI.coC!!.toDouble().toInt())
                )
            )
        }
        // The hourly section is revealed only when the list has items; otherwise ll_hour_quality
        // keeps its layout visibility.
        mAirquality1day?.let { airquality1day ->
            if (airquality1day.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.ll_hour_quality).visibility = View.VISIBLE
                val hourAdapter = Aqi24HourAdapter()
                findViewById<RecyclerView>(R.id.rcv_hour_quality).adapter = hourAdapter
                // The adapter is given this same list object, cast to MutableList.
                hourAdapter.setNewInstance(airquality1day as MutableList<HFAirquality1dayBean>)
                // Scrolls to the last entry, for example position 23 of 24.
                findViewById<RecyclerView>(R.id.rcv_hour_quality).scrollToPosition(airquality1day.size -1)
            }
        }

        mAqiForecast?.let { aqiForecast ->
            if (aqiForecast.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.ll_day_quality).visibility = View.VISIBLE
                val dayAdapter = Aqi5DayAdapter()
                findViewById<RecyclerView>(R.id.rcv_day_quality).adapter = dayAdapter
                // Longer forecasts are cut to five, so 7 entries become subList(0, 5), items 0 to
                // 4. This is a view over the stored list.
                if (aqiForecast.size > 5) {
                    dayAdapter.setNewInstance((aqiForecast as MutableList<MojiAqiForecastBean>).subList(0, 5))
                } else {
                    dayAdapter.setNewInstance(aqiForecast as MutableList<MojiAqiForecastBean>)
                }
            }
        }

        // Set even when mData is empty, which leaves an empty grid.
        val adapter = QualityParameterAdapter()
        findViewById<RecyclerView>(R.id.rcv_quality_parameter).adapter = adapter
        adapter.setNewInstance(mData)
        // The position maps straight into mData because the adapter was given mData itself.
        adapter.setOnItemClickListener { _, _, position ->
            AirQualityDetailActivity.actionStart(this@AirQualityActivity, mData[position])
        }

        // hf indices: only ids 13, 25 and 29 are kept, each with a fixed icon, and addData also
        // drops any entry not dated today.
        mHFIndices?.let { liveParameter ->
            if (liveParameter.isNotEmpty()) {
                liveParameter.forEach {
                    when (it.id) {
                        13 -> {
                            addData(it, R.mipmap.air_fishing)
                        }
                        25 -> {
                            addData(it, R.mipmap.air_cold)
                        }
                        29 -> {
                            addData(it, R.mipmap.air_sports)
                        }
                    }
                }
                // Added once per non-empty hf list, after the index cards; the grade comes from
                // the hf AQI index.
                mHealthData.add(
                    HealthBean(
                        "空气质量指数",
                        WeatherTools.getAirQualityText(mHfAQI!!.index),
                        R.mipmap.air_quality
                    )
                )
            }
        }

        mMojiLiveIndex?.let { liveParameter ->
            if (liveParameter.isNotEmpty()) {
                liveParameter.forEach {
                    // moji indices: only codes 12, 26 and 28 are kept; the name and status are
                    // used as given, with no date check.
                    when (it.code) {
                        12 -> {
                            mHealthData.add(HealthBean(it.name, it.status, R.mipmap.air_cold))
                        }
                        26 -> {
                            mHealthData.add(HealthBean(it.name, it.status, R.mipmap.air_sports))
                        }
                        28 -> {
                            mHealthData.add(HealthBean(it.name, it.status, R.mipmap.air_fishing))
                        }
                    }
                }
                // A null mMojiAQI or an empty value gives 0, and that 0 is what gets graded.
                val status = if (TextUtils.isEmpty(mMojiAQI?.value)) 0 else mMojiAQI?.value!!.toInt()
                mHealthData.add(
                    HealthBean(
                        "空气质量指数", WeatherTools.getAirQualityText(status), R.mipmap.air_quality
                    )
                )
            }
        }

        val healthAdapter = HealthParameterAdapter()
        findViewById<RecyclerView>(R.id.rcv_health_advice).adapter = healthAdapter
        // Both health sources append to the same list, so if both are set, the cards appear in
        // order: hf cards, hf AQI card, moji cards, moji AQI card.
        healthAdapter.setNewInstance(mHealthData)

    }

    // Adds the index to the health advice only when it belongs to today
    private fun addData(liveBean: HFIndicesBean, icon: Int) {
        // Compares day strings only, so the time of day does not matter. An entry at 23:00 today
        // passes, and one dated tomorrow is skipped.
        val date = DateUtils.strToDate(
            liveBean.localDateTime, "yyyy-MM-dd'T'HH:mm:ssXXX"
        )
        val dateStr = DateUtils.dateToStr(date, "yyyy-MM-dd")
        val todayStr = DateUtils.dateToStr(Date(), "yyyy-MM-dd")
        if (todayStr == dateStr) {
            mHealthData.add(HealthBean(liveBean.name, liveBean.category, icon))
        }
    }

    /**
     * Index 100 or below selects the first pair of backgrounds, and 101 or above selects the
     * second. A moji value that falls back to 0 gets the first pair.
     */
    private fun getIndexBg(index: Int) {
        if (index < 101) {
            findViewById<RelativeLayout>(R.id.rl_air_quality_top).setBackgroundResource(R.mipmap.air_quality_top_bg)
            findViewById<RelativeLayout>(R.id.rl_air_quality).setBackgroundResource(R.mipmap.air_quality_bg)
        } else {
            findViewById<RelativeLayout>(R.id.rl_air_quality_top).setBackgroundResource(R.mipmap.air_quality_top_bg2)
            findViewById<RelativeLayout>(R.id.rl_air_quality).setBackgroundResource(R.mipmap.air_quality_bg2)
        }
    }


    companion object {
        /**
         * Launch data travels through these static fields instead of Intent extras. They outlive
         * the activity, and each actionStart reassigns all six.
         */
        private var mHFIndices: List<HFIndicesBean>? = null
        private var mHfAQI: HFAirqualityBean? = null
        private var mMojiAQI: MojiAqiBean? = null
        private var mAirquality1day: List<HFAirquality1dayBean>? = null
        private var mAqiForecast: List<MojiAqiForecastBean>? = null
        private var mMojiLiveIndex: List<MojiLiveIndexBean>? = null
        /**
         * Stores every argument and then starts the activity. A null argument simply skips its
         * section in initData.
         */
        fun actionStart(
            context: Context,
            hfAQI: HFAirqualityBean?,
            mojiAQI: MojiAqiBean?,
            airquality1day: List<HFAirquality1dayBean>?,
            aqiForecast: List<MojiAqiForecastBean>?,
            indices: List<HFIndicesBean>?,
            liveIndex: Map<String, List<MojiLiveIndexBean>>?
        ) {
            val intent = Intent(context, AirQualityActivity::class.java)
            mHfAQI = hfAQI
            mMojiAQI = mojiAQI
            mAirquality1day = airquality1day
            mAqiForecast = aqiForecast
            mHFIndices = indices
            // Cleared like the others, so an "hf" city does not show an earlier "moji" city's rows.
            mMojiLiveIndex = null
            // A null or empty map leaves mMojiLiveIndex null, so no moji health cards are built.
            if (liveIndex != null && liveIndex.isNotEmpty()) {
                // The last entry's list is the one kept
                for ((_, value) in liveIndex) {
                    mMojiLiveIndex = value
                }
            }

            context.startActivity(intent)
        }
    }
}
