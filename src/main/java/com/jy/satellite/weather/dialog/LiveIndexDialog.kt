/*
 * Shows a centered, cancelable card for one life index in a city: name and status, icon and
 * description from a LiveIndexBean, plus today's weather and temperature range. The weather comes
 * from whichever forecast list is passed. If both are passed, the Moji list is applied second and
 * overwrites the other. onCreate sets the layout and window, then calls initView to look up and
 * fill the views.
 */
package com.jy.satellite.weather.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.LiveIndexBean
import com.jy.satellite.weather.bean.weather.HFForecastsDailyBean
import com.jy.satellite.weather.bean.weather.MojiForecastBean

/**
 * liveBean defaults to null, but initView dereferences it and its resource with !!, so callers
 * must pass one with a non-null resource.
 */
class LiveIndexDialog(
    private val activity: Activity, private val city: String? = null,
    private val liveBean: LiveIndexBean? = null,
    private val dailyForecasts: List<HFForecastsDailyBean.DailyForecastsBean>? = null,
    private val forecast: List<MojiForecastBean>? = null
) : Dialog(activity, R.style.UpdateDialog) {
    private var tvName: TextView? = null
    private var tvWeather: TextView? = null
    private var tvTem: TextView? = null
    private var ivIndex: ImageView? = null
    private var tvCity: TextView? = null
    private var tvDesc: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_live_index)

        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val dialogWindow = window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        // A transparent window background leaves only the layout's own drawing visible around the
        // card.
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    private fun initView() {
        tvName = findViewById(R.id.tv_name)
        tvWeather = findViewById(R.id.tv_weather)
        tvTem = findViewById(R.id.tv_tem)
        ivIndex = findViewById(R.id.iv_index)
        tvCity = findViewById(R.id.tv_city)
        tvDesc = findViewById(R.id.tv_desc)
        findViewById<View>(R.id.tv_know).setOnClickListener(ClickListener())
        tvName!!.text = String.format(liveBean?.name.toString() + "：" + liveBean?.status)
        ivIndex!!.setImageResource(liveBean!!.resource!!)
        tvDesc!!.text = liveBean!!.infro
        tvCity!!.text = city
        if (dailyForecasts != null) {
            // The first daily entry counts as today, so an empty list throws. In the conversion,
            // 50°F gives (50-32)/1.8 = 10. toInt truncates toward zero, so 33°F gives 0.
            setTodayWeather(dailyForecasts[0].day!!.iconPhrase!!)
            // Fahrenheit to Celsius
            setTodayTem(
                (dailyForecasts[0].temperature!!.minimum!!.value.let {
                    ((it - 32.0) / 1.8).toInt().toString()
                } + "～" + dailyForecasts[0].temperature!!.maximum!!.value.let {
                    ((it - 32.0) / 1.8).toInt().toString()
                }) + "°"
            )
        }
        if (forecast != null) {
            // Index 1 is used, so this list needs at least two entries. The night temperature
            // forms the low end of the range and the day temperature the high end.
            setTodayWeather(forecast[1].conditionDay!!)
            setTodayTem(
                forecast[1].tempNight.toString() + "～" + forecast[1].tempDay!! + "°")
        }
    }

    private fun setTodayTem(tem: String) {
        tvTem!!.text = tem
    }

    private fun setTodayWeather(weather: String) {
        tvWeather!!.text = weather
    }

    /**
     * Only tv_know is given this listener, and a tap on it dismisses the dialog.
     */
    private inner class ClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_know -> dismiss()
            }
        }

    }
}
