/*
 * Screen with two tabs, yi and ji, above a four-column grid of almanac terms from the lunar
 * calendar library. The selected tab is held in type; it changes only the tab colours and the
 * value sent on a tap, and both tabs show the same list. BaseActivity runs initView before
 * initData, so the views and the click listener exist before the terms are loaded.
 */
package com.jy.satellite.weather.ui.calendar

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.ui.base.BaseActivity
import com.jy.satellite.weather.util.StatusBarUtil
import com.nlf.calendar.I18n
import com.nlf.calendar.util.LunarUtil

/**
 * Lists every yi/ji term of the almanac; a tap opens YJDetailActivity for that term, as yi
 * (type 1) or ji (type 2) after the selected tab.
 */
class YJSearchActivity : BaseActivity() {

    /**
     * 1 for yi, 2 for ji. It is read at tap time, so the detail screen gets whichever tab is
     * selected when the item is tapped.
     */
    private var type = 1
    private lateinit var tvYi: TextView
    private lateinit var tvJi: TextView

    /**
     * Each term is shown as plain text in the platform's single-line list item.
     */
    private val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(android.R.id.text1, item)
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_yj_search

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<View>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<View>(R.id.tv_back)?.setOnClickListener { finish() }
        tvYi = findViewById(R.id.tv_yi)!!
        tvJi = findViewById(R.id.tv_ji)!!
        tvYi.setOnClickListener { selectType(1) }
        tvJi.setOnClickListener { selectType(2) }
        val rvTerms = findViewById<RecyclerView>(R.id.rv_terms)!!
        rvTerms.layoutManager = GridLayoutManager(this, 4)
        rvTerms.adapter = adapter
        // position indexes adapter.data, which is the filtered list set in initData.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this, YJDetailActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("content", adapter.data[position])
            )
        }
        // Must follow the tvYi and tvJi assignments, since selectType sets their colours. It
        // starts the screen on the yi tab.
        selectType(1)
    }

    override fun initData() {
        // Initialised before getMessage so that the s.none text can be looked up.
        I18n.init()
        val none = I18n.getMessage("s.none")
        // Drops every entry equal to the s.none message, so that text never shows as a tappable
        // cell.
        adapter.setList(LunarUtil.YI_JI.filter { it != none })
    }

    private fun selectType(type: Int) {
        this.type = type
        // The selected tab gets #BE4943 and the other #282828; with type 2 the two colours swap.
        tvYi.setTextColor(Color.parseColor(if (type == 1) "#BE4943" else "#282828"))
        tvJi.setTextColor(Color.parseColor(if (type == 1) "#282828" else "#BE4943"))
    }
}
