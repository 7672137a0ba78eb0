/*
 * Shows a detail screen for one air-quality reading: a title, an image, source and health-impact
 * texts, and a row of six ProgressBar segments with a value label slid along them. actionStart
 * stores the bean in a companion field and starts the activity. initView waits for the first
 * global layout, records the six bar widths, then calls init. init picks a branch by the bean's
 * type string, fills the texts and passes six ascending thresholds to airQualityIndex.
 * airQualityIndex labels and sizes the segments, then places the value label at the widths of the
 * earlier segments plus the value's fraction of its own segment.
 */
package com.jy.satellite.weather.ui.air

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.QualityParameterBean
import com.jy.satellite.weather.ui.base.BaseActivity
import com.jy.satellite.weather.util.ArithUtil
import com.jy.satellite.weather.util.StatusBarUtil
import com.jy.satellite.weather.util.WeatherTools

class AirQualityDetailActivity : BaseActivity() {
    
    /**
     * Measured pixel widths of the six bars, written once in onGlobalLayout and read by
     * airQualityIndex. They stay 0 until layout, which would leave every translationX at 0.
     */
    private var width_1 = 0
    private var width_2 = 0
    private var width_3 = 0
    private var width_4 = 0
    private var width_5 = 0
    private var width_6 = 0

    companion object {
        /**
         * Holds the bean for the next instance. As a companion field rather than an Intent extra,
         * it is shared by every instance and keeps the last value passed to actionStart until it
         * is overwritten.
         */
        private var mQualityParameterBean: QualityParameterBean? = null

        /**
         * Stores the bean before startActivity, so it is already set when initView's layout
         * callback reads it. A null bean leaves the screen without pollutant content, because init
         * then falls to its else branch.
         */
        fun actionStart(context: Context, qualityParameterBean: QualityParameterBean?) {
            val intent = Intent(context, AirQualityDetailActivity::class.java)
            mQualityParameterBean = qualityParameterBean
            context.startActivity(intent)
        }
    }

    override fun initData() {
        
    }

    /**
     * Only wires the back button and a one-shot layout listener; the content is filled in later by
     * init, once the bars have widths.
     */
    override fun initView(savedInstanceState: Bundle?) {
        
        // Adds top padding to the header through StatusBarUtil so it sits below the status bar.
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_air_detail_top))
    
        val ivBack:ImageView = findViewById(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
        val progressBar1: ProgressBar = findViewById(R.id.progressBar_air_detail_1)
        val viewTreeObserver = progressBar1.viewTreeObserver
        // The bar widths are only known after layout; fill in the values once they are measured
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
          override fun onGlobalLayout() {
            // Removing the listener first means the widths and the label position are computed
            // once, not again on every later layout pass.
            findViewById<ProgressBar>(R.id.progressBar_air_detail_1).viewTreeObserver.removeOnGlobalLayoutListener(this)
            // The ViewTreeObserver belongs to the whole view tree, so when it fires all six bars
            // have already been measured, not only the first.
            width_1 = findViewById<ProgressBar>(R.id.progressBar_air_detail_1).width
            width_2 = findViewById<ProgressBar>(R.id.progressBar_air_detail_2).width
            width_3 = findViewById<ProgressBar>(R.id.progressBar_air_detail_3).width
            width_4 = findViewById<ProgressBar>(R.id.progressBar_air_detail_4).width
            width_5 = findViewById<ProgressBar>(R.id.progressBar_air_detail_5).width
            width_6 = findViewById<ProgressBar>(R.id.progressBar_air_detail_6).width
            LogUtils.e("air detail 1 " + findViewById<ProgressBar>(R.id.progressBar_air_detail_1)
                .width + " ---" + findViewById<ProgressBar>(R.id.progressBar_air_detail_2).width)
      
            LogUtils.e("air detail 2 " + findViewById<ProgressBar>(R.id.progressBar_air_detail_3)
                .width + " ---" + findViewById<ProgressBar>(R.id.progressBar_air_detail_4).width)

            LogUtils.e("air detail 3 " + findViewById<ProgressBar>(R.id.progressBar_air_detail_5)
                .width + " ---" + findViewById<ProgressBar>(R.id.progressBar_air_detail_6).width)
      
            // This must run after the widths are stored, because airQualityIndex turns them into
            // the label's translationX. Called earlier, every offset would be 0.
            init()
          }
        })

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_air_quality_detail
    }
    
    /**
     * Fills the screen for the bean's type: each known type sets the title, standard image, source
     * and effect strings, the thresholds and the value text. An unknown or null type leaves the
     * layout as inflated.
     */
    private fun init() {
        
        when (mQualityParameterBean?.type) {
            "臭氧" -> {
                val tvTitle: TextView = findViewById(R.id.tv_title)
                tvTitle.text = mQualityParameterBean?.type
                val ivStandard: ImageView = findViewById(R.id.iv_standard_ld)
                ivStandard.setImageResource(R.mipmap.ic_air_cy)
                val tvSource: TextView = findViewById(R.id.tv_source)
                tvSource.text = resources.getString(R.string.air_o3_source)
            
                val tvEffect: TextView = findViewById(R.id.tv_health_impact)
                tvEffect.text = resources.getString(R.string.air_o3_effect)
        
                // Thresholds must be ascending, because airQualityIndex uses their differences as
                // bar maxima and divides by them.
                airQualityIndex(intArrayOf(160, 200, 300, 400, 800, 1200))
                val tvValue: TextView = findViewById(R.id.tv_air_value)
                // The value label shows the number followed by the status text WeatherTools
                // returns for that value. Because of the !! on value, the value must be non-null
                // in every branch.
                tvValue.text = String.format(mQualityParameterBean?.value.toString() + 
                    WeatherTools.getO3Status(mQualityParameterBean?.value!!,1)
                    )
            }
            "细颗粒物" -> {
                val tvTitle: TextView = findViewById(R.id.tv_title)
                // This branch and the air_cklw one put the type followed by the name in the title;
                // the other branches show only the type.
                tvTitle.text = String.format(mQualityParameterBean?.type + mQualityParameterBean?.name)
                val ivStandard: ImageView = findViewById(R.id.iv_standard_ld)
                ivStandard.setImageResource(R.mipmap.ic_air_xklw)
                val tvSource: TextView = findViewById(R.id.tv_source)
                tvSource.text = resources.getString(R.string.air_xklw_source)
            
                val tvEffect: TextView = findViewById(R.id.tv_health_impact)
                tvEffect.text = resources
                    .getString(R.string.air_xklw_effect)
                // Worked example: with these thresholds the six bar maxima become 35, 40, 40, 35,
                // 100 and 250.
                airQualityIndex(intArrayOf(35, 75, 115, 150, 250, 500))
                val tvValue: TextView = findViewById(R.id.tv_air_value)
                tvValue.text = String.format(mQualityParameterBean?.value.toString() + 
                    WeatherTools.getPM2_5Status(mQualityParameterBean?.value!!,1)                    
                    )
            }
            "粗颗粒物" -> {
                val tvTitle: TextView = findViewById(R.id.tv_title)
                tvTitle.text = mQualityParameterBean?.type + mQualityParameterBean?.name
                val ivStandard: ImageView = findViewById(R.id.iv_standard_ld)
                ivStandard.setImageResource(R.mipmap.ic_air_cklw)
                val tvSource: TextView = findViewById(R.id.tv_source)
                tvSource.text = resources.getString(R.string.air_cklw_source)
            
                val tvEffect: TextView = findViewById(R.id.tv_health_impact)
                tvEffect.text = resources
                    .getString(R.string.air_cklw_effect)
                airQualityIndex(intArrayOf(50, 150, 250, 350, 420, 600))
                val tvValue: TextView = findViewById(R.id.tv_air_value)
                tvValue.text = String.format(mQualityParameterBean?.value.toString() +
                    WeatherTools.getPM10Status(mQualityParameterBean?.value!!,1)
                    )
            }
            "一氧化碳" -> {
                val tvTitle: TextView = findViewById(R.id.tv_title)
                tvTitle.text = mQualityParameterBean?.type
                val ivStandard: ImageView = findViewById(R.id.iv_standard_ld)
                ivStandard.setImageResource(R.mipmap.ic_air_yyht)
                val tvSource: TextView = findViewById(R.id.tv_source)
                tvSource.text = resources.getString(R.string.air_co_source)
            
                val tvEffect: TextView = findViewById(R.id.tv_health_impact)
                tvEffect.text = resources.getString(R.string.air_co_effect)
        
                airQualityIndex(intArrayOf(5, 10, 35, 60, 90, 150))
                val tvValue: TextView = findViewById(R.id.tv_air_value)
        
                tvValue.text = String.format(mQualityParameterBean?.value.toString() + WeatherTools.getCOStatus(
                    mQualityParameterBean?.value!!,1))
            }
            "二氧化氮" -> {
                val tvTitle: TextView = findViewById(R.id.tv_title)
                tvTitle.text = mQualityParameterBean?.type
                val ivStandard: ImageView = findViewById(R.id.iv_standard_ld)
                ivStandard.setImageResource(R.mipmap.ic_air_eyhd)
                val tvSource: TextView = findViewById(R.id.tv_source)
                tvSource.text = resources.getString(R.string.air_no2_source)
            
                val tvEffect: TextView = findViewById(R.id.tv_health_impact)
                tvEffect.text = resources.getString(R.string.air_no2_effect)
        
                airQualityIndex(intArrayOf(100, 200, 700, 1200, 2340, 3840))
                val tvValue: TextView = findViewById(R.id.tv_air_value)
        
                tvValue.text = String.format(mQualityParameterBean?.value.toString() +
                    WeatherTools.getNo2Status(mQualityParameterBean?.value!!,1)
                    )
            }
            "二氧化硫" -> {
                val tvTitle: TextView = findViewById(R.id.tv_title)
                tvTitle.text = mQualityParameterBean?.type
                val ivStandard: ImageView = findViewById(R.id.iv_standard_ld)
                ivStandard.setImageResource(R.mipmap.ic_air_eyhl)
                val tvSource: TextView = findViewById(R.id.tv_source)
                tvSource.text = resources.getString(R.string.air_so2_source)
            
                val tvEffect: TextView = findViewById(R.id.tv_health_impact)
                tvEffect.text = resources.getString(R.string.air_so2_effect)
        
                airQualityIndex(intArrayOf(50, 150, 475, 800, 1600, 2100))
                val tvValue: TextView = findViewById(R.id.tv_air_value)
        
                tvValue.text = String.format(mQualityParameterBean?.value.toString() +
                    WeatherTools.getSo2Status(mQualityParameterBean?.value!!,1)
                    )
            }
            else -> {
        
            }
        }
    }

    /**
     * Labels the six segment ends with the thresholds and gives each bar a max equal to its
     * segment length. It then picks the label background for the segment the value falls in and
     * shifts the label right by the segments before it plus its fraction of the current one.
     * Expects at least six entries; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    private fun airQualityIndex(values: IntArray) {
        val progressBar_air_detail_1: ProgressBar = findViewById(R.id.progressBar_air_detail_1)
        val progressBar_air_detail_2: ProgressBar = findViewById(R.id.progressBar_air_detail_2)
        val progressBar_air_detail_3: ProgressBar = findViewById(R.id.progressBar_air_detail_3)
        val progressBar_air_detail_4: ProgressBar = findViewById(R.id.progressBar_air_detail_4)
        val progressBar_air_detail_5: ProgressBar = findViewById(R.id.progressBar_air_detail_5)
        val progressBar_air_detail_6: ProgressBar = findViewById(R.id.progressBar_air_detail_6)
        
        val tv_air_detail_1: TextView = findViewById(R.id.tv_air_detail_1)
        tv_air_detail_1.text = values[0].toString()
        val tv_air_detail_2: TextView = findViewById(R.id.tv_air_detail_2)
        tv_air_detail_2.text = values[1].toString()
        val tv_air_detail_3: TextView = findViewById(R.id.tv_air_detail_3)
        tv_air_detail_3.text = values[2].toString()
        val tv_air_detail_4: TextView = findViewById(R.id.tv_air_detail_4)
        tv_air_detail_4.text = values[3].toString()
        val tv_air_detail_5: TextView = findViewById(R.id.tv_air_detail_5)
        tv_air_detail_5.text = values[4].toString()
        val tv_air_detail_6: TextView = findViewById(R.id.tv_air_detail_6)
        tv_air_detail_6.text = values[5].toString()

        // The first bar covers 0..values[0], and each later bar covers the gap from the previous
        // threshold. Two equal thresholds would therefore give a max of 0 and a zero divisor for
        // rate below.
        progressBar_air_detail_1.max = values[0]
        progressBar_air_detail_2.max = values[1] - values[0]
        progressBar_air_detail_3.max = values[2] - values[1]
        progressBar_air_detail_4.max = values[3] - values[2]
        progressBar_air_detail_5.max = values[4] - values[3]
        progressBar_air_detail_6.max = values[5] - values[4]
        val tv_air_value: TextView = findViewById(R.id.tv_air_value)
        // Pick the segment the value falls in and move the value label along it
        if (mQualityParameterBean?.value!! <= values[0]) {
            tv_air_value.setBackgroundResource(R.mipmap.air_ts_one)
            // Example: a value of 20 with values[0] of 35 gives a rate of about 0.571, so with
            // width_1 of 350 px the label moves 200 px.
            val rate = ArithUtil.div(mQualityParameterBean?.value!!.toDouble(), progressBar_air_detail_1.max.toDouble())
            LogUtils.e("air detail  rate $rate")
            
            tv_air_value.translationX = (rate * width_1).toFloat()
        } else if (values[0] <= mQualityParameterBean?.value!! 
            && values[1] >= mQualityParameterBean?.value!!) {
            tv_air_value.setBackgroundResource(R.mipmap.air_ts_two)
            val rate = ArithUtil.div(mQualityParameterBean?.value!!.minus(values[0]).toDouble(),
                progressBar_air_detail_2.max.toDouble())
            // Offset is the full first bar plus the fraction of the second. For example, a value
            // of 55 with thresholds 35 and 75 gives a rate of 0.5 and a translationX of width_1 +
            // 0.5 * width_2.
            tv_air_value.translationX = width_1 + (rate * width_2).toFloat()
            
        } else if (values[1] <= mQualityParameterBean?.value!!
            && values[2] >= mQualityParameterBean?.value!!) {
            tv_air_value.setBackgroundResource(R.mipmap.air_ts_three)
            val rate = ArithUtil.div(mQualityParameterBean?.value!!.minus(values[1]).toDouble(),
                progressBar_air_detail_3.max.toDouble())
            // Each later branch adds one more full bar width before the partial one, so the label
            // stays continuous across segment boundaries.
            tv_air_value.translationX = width_1 + width_2.toFloat() + (rate * width_3).toFloat()
        } else if (values[2] <= mQualityParameterBean?.value!!
            && values[3] >= mQualityParameterBean?.value!!) {
            tv_air_value.setBackgroundResource(R.mipmap.air_ts_four)
            val rate = ArithUtil.div(mQualityParameterBean?.value!!.minus(values[2]).toDouble(),
                progressBar_air_detail_4.max.toDouble())
            tv_air_value.translationX = (width_1 + width_2 + width_3
                ).toFloat() + (rate * width_4).toFloat()
        } else if (values[3] <= mQualityParameterBean?.value!!
            && values[4] >= mQualityParameterBean?.value!!) {
            tv_air_value.setBackgroundResource(R.mipmap.air_ts_five)
            val rate = ArithUtil.div(mQualityParameterBean?.value!!.minus(values[3]).toDouble(),
                progressBar_air_detail_5.max.toDouble())
            tv_air_value.translationX = (width_1 + width_2 + width_3 + width_4
                ).toFloat() + (rate * width_5).toFloat()
        } else if (values[4] <= mQualityParameterBean?.value!!) {
            tv_air_value.setBackgroundResource(R.mipmap.air_ts_six)
            // A value above the last threshold stays at the end of the sixth bar.
            val rate = ArithUtil.div(minOf(mQualityParameterBean?.value!!, values[5]).minus(values[4]).toDouble(),
                progressBar_air_detail_6.max.toDouble())
            // Example: thresholds 250 and 500 with a value of 600 clamp to 500, giving a rate of
            // 1.0, so the label sits at the sum of all six widths.
            tv_air_value.translationX = (width_1 + width_2 + width_3 + width_4 + width_5
                ).toFloat() + (rate * width_6).toFloat()
        }
    }
    
}
