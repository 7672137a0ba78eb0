/*
 * Shows the hot-city list from CityUtils in a three-column grid and adds a tapped city to the
 * saved cities. A tap first passes a two-second debounce. It is then refused with a toast when
 * exactly ten cities are saved or the city's code is already present. Otherwise the city is
 * inserted, a city_select event carrying its cityId is posted 100 ms later, MainActivity is
 * started on a cleared stack and the host activity finishes. Pending handler posts are dropped in
 * onDestroy.
 */
package com.jy.satellite.weather.ui.adress

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jy.satellite.weather.R
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.bean.MessageEvent
import com.jy.satellite.weather.ui.MainActivity
import com.jy.satellite.weather.ui.base.BaseFragment
import com.jy.satellite.weather.util.CityUtils
import com.jy.satellite.weather.view.SpaceDecoration
import org.greenrobot.eventbus.EventBus

class HotCityFragment : BaseFragment() {

    var fromType: Int = 0
    /**
     * Time of the last accepted tap, in milliseconds; taps within 2000 ms of it are ignored.
     */
    private var clickTime = 0L
    private var isClick = false
    private val mHandler = Handler(Looper.getMainLooper())
    private val adapter: HotCityAdapter by lazy { HotCityAdapter(R.layout.item_hot_city) }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_hot_city
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = GridLayoutManager(this@HotCityFragment.context, 3)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            addItemDecoration(SpaceDecoration(SizeUtils.dp2px(8f)))
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = this@HotCityFragment.adapter
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            if (isClick) return@setOnItemClickListener
            isClick = true
            if (System.currentTimeMillis() - clickTime < 2000) {
                isClick = false
                return@setOnItemClickListener
            }
            clickTime = System.currentTimeMillis()
            isClick = false
            val adressManagerBean = adapter.data[position] as AdressManagerBean
            val citys: List<AdressManagerBean> = CityUtils.selectCitys
            var isContain = false
            // The limit check compares the count for equality with ten; a false result from
            // insertCity further down shows the same toast.
            if (citys.size == 10) {
                ToastUtils.showLong("最多只能添加10个城市")
                return@setOnItemClickListener
            }
            // Duplicates are matched on code, not on cityId or name.
            for (managerBean in citys) {
                if (TextUtils.equals(adressManagerBean.code, managerBean.code)) {
                    isContain = true
                }
            }
            if (isContain){
                ToastUtils.showLong("当前城市已存在")
                return@setOnItemClickListener
            }
            if (CityUtils.insertCity(adressManagerBean)){
                mHandler.postDelayed({ EventBus.getDefault().post(MessageEvent(adressManagerBean.cityId, "city_select")) },100)
                // NEW_TASK with CLEAR_TOP brings an existing MainActivity to the top and removes
                // the activities above it, before the host activity finishes.
                startActivity(
                    Intent(activity, MainActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                activity?.finish()
            }else{
                ToastUtils.showLong("最多只能添加10个城市")
            }

        }
        // A null or empty hot-city list leaves the grid with no items.
        val beans = CityUtils.hotCites
        if(beans!=null && beans.isNotEmpty()){
            adapter.setNewInstance(beans)
        }
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Binds a hot-city label. A name longer than five characters is cut to its first two, so a
     * six-character name shows two characters. A name of five or fewer shows in full, and an empty
     * city leaves the text unset.
     */
    class HotCityAdapter(layoutId: Int) :
        BaseQuickAdapter<AdressManagerBean, BaseViewHolder>(layoutId) {
        override fun convert(holder: BaseViewHolder, item: AdressManagerBean) {
            if (!StringUtils.isEmpty(item.city)) {
                if (item.city!!.length > 5) {
                    holder.setText(R.id.textView, item.city!!.substring(0, 2))
                } else {
                    holder.setText(R.id.textView, item.city)
                }
            }
            // The label is selected when CityUtils.findCityManagerById returns a non-empty value
            // for the item's code.
            holder.getView<TextView>(R.id.textView).isSelected = !TextUtils.isEmpty(CityUtils.findCityManagerById(item.code))
        }

    }
}
