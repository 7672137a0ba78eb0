/*
 * Shows the user's saved cities and lets them delete one, mark one as default, reorder by
 * long-press drag in edit mode, or open one. The screen also links to settings, feedback and a
 * version check. Each city action goes through CityUtils and then reloads the list from
 * CityUtils.getSelectCitys() in setData. Leaving the screen posts a MessageEvent on EventBus 100
 * ms later through mHandler. onDestroy keeps that pending post when the screen is finishing, and
 * it cancels the version-check coroutine and dismisses its dialog.
 */
package com.jy.satellite.weather.ui.adress

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jy.satellite.weather.R
import com.jy.satellite.weather.api.NEW_URL
import com.jy.satellite.weather.api.RetrofitClient
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.bean.MessageEvent
import com.jy.satellite.weather.bean.UpdateInfoBean
import com.jy.satellite.weather.bean.UpdateRequest
import com.jy.satellite.weather.dialog.NewVersionDialog
import com.jy.satellite.weather.ui.base.BaseVMActivity
import com.jy.satellite.weather.ui.mine.FeedbackActivity
import com.jy.satellite.weather.ui.mine.ProtectActivity
import com.jy.satellite.weather.util.AppSizeUtils
import com.jy.satellite.weather.util.ChannelUtil
import com.jy.satellite.weather.util.CityUtils
import com.jy.satellite.weather.util.RxUtils
import com.jy.satellite.weather.util.StatusBarUtil
import com.jy.satellite.weather.vm.WeatherViewModel
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import java.util.Collections
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CityManagerActivity : BaseVMActivity<WeatherViewModel>() {

    /**
     * Kept so onDestroy can cancel a version check still in flight.
     */
    private var updateJob: Job? = null
    private var versionDialog: NewVersionDialog? = null
    /**
     * Set on the first content tap and never reset, so a second tap before the screen closes
     * cannot queue a second city_select event.
     */
    var isClick = false
    private val adapter: CityManagerAdapter by lazy { CityManagerAdapter() }
    /**
     * Becomes true the first time edit mode is entered, and the finish button does not clear it;
     * onBackPressed reads it to decide whether to notify home at all.
     */
    private var change = false
    /**
     * Runs the delayed EventBus posts on the main thread; onDestroy clears it only when the
     * activity is not finishing.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Set when CityUtils.updateCity succeeds; onBackPressed then posts the default city's id
     * instead of the generic change event.
     */
    var isDefaultChange = false
    override fun setLayoutId(): Int {
        return R.layout.activity_city_manager
    }

    override fun initView(savedInstanceState: Bundle?) {
        //沉浸式
        val ll_top: LinearLayout = findViewById(R.id.ll_top)
        StatusBarUtil.setPaddingSmart(this, ll_top);
        //recycleview
        val btn_add: TextView = findViewById(R.id.btn_add)
        btn_add.visibility = View.VISIBLE
        val tv_edit: TextView = findViewById(R.id.tv_edit)
        tv_edit.visibility = View.VISIBLE
        val btn_finish: TextView = findViewById(R.id.btn_finish)
        // Outside edit mode, add and edit are visible and finish is hidden; the edit and finish
        // handlers swap these three.
        btn_finish.visibility = View.GONE
        findViewById<SwipeRecyclerView>(R.id.recycler_city).layoutManager = LinearLayoutManager(this)
        findViewById<SwipeRecyclerView>(R.id.recycler_city).adapter = adapter
        val itemAnim = DefaultItemAnimator()
        // Add and remove animations run for 1000 ms each, so deletions visibly slide out.
        itemAnim.addDuration = 1000
        itemAnim.removeDuration = 1000
        findViewById<SwipeRecyclerView>(R.id.recycler_city).itemAnimator = itemAnim
        adapter.setEmptyView(R.layout.layout_city_empty_view)
        adapter.setOnItemChildClickListener { quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val itemBean = quickAdapter.data[position] as AdressManagerBean
            when (view.id) {
                // Deletion is refused, in this order, for the location city, the default city, or
                // the last remaining city. A city that is both location and default gets the
                // location message.
                R.id.ibn_delete -> {
                    if (itemBean.isLocation) {
                        ToastUtils.showLong("不能删除定位城市")
                        return@setOnItemChildClickListener
                    }
                    if (itemBean.isDefault) {
                        ToastUtils.showLong("不能删除默认城市")
                        return@setOnItemChildClickListener
                    }
                    if (CityUtils.getSelectCitys().size == 1) {
                        ToastUtils.showLong("城市不能为空")
                        return@setOnItemChildClickListener
                    }
                    // The list is reloaded only when CityUtils reports the delete succeeded.
                    if (CityUtils.deleteCity(itemBean)) setData()
                }
                R.id.tv_select_city -> {
                    // Marks this city as default through CityUtils and records the change for
                    // onBackPressed.
                    if (CityUtils.updateCity(itemBean)) {
                        isDefaultChange = true
                        setData()
                    }
                }
                R.id.ll_content -> {
                    // While editing, tapping a row does not open it.
                    if (adapter.edit) return@setOnItemChildClickListener
                    if (isClick){
                        return@setOnItemChildClickListener
                    }
                    isClick = true
                    // The event is posted 100 ms after finish() is called. onDestroy leaves it
                    // queued because isFinishing is then true.
                    mHandler.postDelayed({
                        EventBus.getDefault().post(
                            MessageEvent(itemBean.cityId, "city_select")
                        )
                    }, 100)
                    finish()
                }
            }
        }
        findViewById<SwipeRecyclerView>(R.id.recycler_city).setOnItemMoveListener(object :
            OnItemMoveListener {
            override fun onItemMove(srcHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder): Boolean {
                val fromPos = srcHolder.adapterPosition
                val toPos = targetHolder.adapterPosition
                //定位不能操作
                if (fromPos == 0 || toPos == 0) return false
                // The swap is saved at once by writing the whole adapter list back through
                // CityUtils.setCitys. A long drag arrives as a series of adjacent swaps, each
                // saved.
                Collections.swap(adapter.data, fromPos, toPos)
                CityUtils.setCitys(adapter.data)
                adapter.notifyItemMoved(fromPos, toPos)
                return true
            }

            // Swipe-to-dismiss is not used, so this does nothing.
            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder) {}
        })
        // 点击左上角区域返回
        RxUtils.doubleClick(findViewById<ImageButton>(R.id.ibn_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        //搜索
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_search), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Search and add both open CitySelectActivity with TYPE_FROM_HOME and close this
                // screen; add also logs an analytics event.
                CitySelectActivity.show(this@CityManagerActivity, CitySelectActivity.TYPE_FROM_HOME)
                finish()
            }
        })
        //添加城市
        RxUtils.doubleClick(findViewById<TextView>(R.id.btn_add), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CityManagerActivity, "wxtq_tjcs")
                CitySelectActivity.show(this@CityManagerActivity, CitySelectActivity.TYPE_FROM_HOME)
                finish()
            }
        })
        //编辑
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_edit), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CityManagerActivity, "wxtq_bjcs")
                change = true
                adapter.isEdit(true)
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.btn_add).visibility = View.GONE
                findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
                findViewById<TextView>(R.id.btn_finish).visibility = View.VISIBLE
                // Long-press dragging is enabled only while edit mode is on and is turned off
                // again by finish.
                findViewById<SwipeRecyclerView>(R.id.recycler_city).setLongPressDragEnabled(true)

            }
        })
        //完成
        RxUtils.doubleClick(findViewById<TextView>(R.id.btn_finish), object : RxUtils.OnEvent {
            override fun onEventClick() {
                adapter.isEdit(false)
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.btn_add).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_finish).visibility = View.GONE
                findViewById<SwipeRecyclerView>(R.id.recycler_city).setLongPressDragEnabled(false)
            }
        })
        //设置
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_setting), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CityManagerActivity, "setting")
                startActivity(
                    Intent(
                        this@CityManagerActivity,
                        ProtectActivity::class.java
                    )
                )
            }

        })
        //意见反馈
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_feedback), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CityManagerActivity, "yjfk")
                startActivity<FeedbackActivity>()
            }
        })
        //版本更新
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_updateVersion), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CityManagerActivity, "jcgx")
                updateVersion()
            }
        })
        // First load of the city list; later loads follow deletes and default changes.
        setData()
    }

    override fun initData() {
    }

    override fun startObserve() {

    }

    override fun initVM(): WeatherViewModel {
        return getViewModel()
    }

    /**
     * Replaces the adapter's data with the current selection from CityUtils, which resets any
     * unsaved ordering in the view.
     */
    private fun setData() {
        val weatherBeans = CityUtils.getSelectCitys()
        // A mutable list, because the adapter swaps items in it during drags.
        adapter.setNewInstance(weatherBeans)
    }

    /**
     * Builds the update request, then checks it on a Main-dispatcher coroutine tied to updateJob.
     * The result is a dialog, an up-to-date toast, or a failure toast.
     */
    fun updateVersion() {
        val updateRequest = UpdateRequest()
        updateRequest.appSource = "wxtq"
        updateRequest.channelName = ChannelUtil.getChannel(this)
        updateRequest.configKey = "version_message_info"
        updateJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val checkAppVer = RetrofitClient(NEW_URL).service.getUpdate(updateRequest)
                val baseBean = checkAppVer.data
                // The reply counts only with code 200, a data object and a non-empty configValue.
                // configValue is a JSON string, parsed with Gson into UpdateInfoBean.
                if (checkAppVer.code == 200 && baseBean != null && !baseBean.configValue.isNullOrEmpty()) {
                    val checkAppVerInfo = Gson().fromJson(baseBean.configValue, UpdateInfoBean::class.java)
                    // It also needs status 1 and a non-empty versionId; anything short of this
                    // falls through to the up-to-date toast below.
                    if (baseBean.status == 1 && checkAppVerInfo != null && !TextUtils.isEmpty(checkAppVerInfo.versionId)) {
                        val versionId = checkAppVerInfo.versionId
                        val mustUpdate = checkAppVerInfo.mustUpdate
                        val downloadUrl = checkAppVerInfo.downloadUrl
                        val content = checkAppVerInfo.versionBody
                        if (versionId != null) {
                            // AppSizeUtils.isUpdata compares the installed version name with the
                            // server's versionId; a true result shows the dialog.
                            if (AppSizeUtils.isUpdata(AppUtils.getAppVersionName(), versionId)) {
                                // A missing body shows no text, and a missing mustUpdate leaves the
                                // update optional.
                                versionDialog = NewVersionDialog(
                                    this@CityManagerActivity, versionId, content ?: "", downloadUrl!!,
                                    mustUpdate ?: "false"
                                )
                                // The dialog is kept in versionDialog so onDestroy can dismiss it
                                // with the activity.
                                versionDialog!!.show()
                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }
                        }
                        // Returning here skips the fallback toast, which would otherwise repeat
                        // the result.
                        return@launch
                    }
                }
                ToastUtils.showShort("您已是最新版本")
            } catch (e: Exception) {
                // A failed check is not an answer; a check cancelled with the screen shows nothing.
                if (e !is CancellationException) ToastUtils.showShort("检查更新失败")
            }
        }
    }

    override fun onBackPressed() {
        val selectCitys = CityUtils.getSelectCitys()
        // Home is notified only if edit mode was opened at least once or no cities remain.
        if (change || selectCitys.isNullOrEmpty()) {
            // The default city is the first one flagged isDefault; null if none is flagged.
            val cityDefaultInfoBean: AdressManagerBean? = selectCitys.firstOrNull { it.isDefault }
            // city_select carries the default city's id only if the default changed here, one
            // exists and its id is not 0. Otherwise home gets city_select_change with -1. For
            // example, opening edit mode and only reordering sends the -1 event.
            if (isDefaultChange && cityDefaultInfoBean != null && cityDefaultInfoBean.cityId != 0) {
                mHandler.postDelayed({
                    EventBus.getDefault().post(
                        MessageEvent(cityDefaultInfoBean.cityId, "city_select")
                    )
                }, 100)
            } else {
                mHandler.postDelayed({
                    EventBus.getDefault().post(MessageEvent(-1, "city_select_change"))
                }, 100)
            }
        }
        // The screen closes whether or not an event was queued.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A finishing screen keeps its pending city event, which the home screen still needs.
        if (!isFinishing) mHandler.removeCallbacksAndMessages(null)
        // Stops a pending version check and closes its dialog, so neither outlives the activity.
        updateJob?.cancel()
        versionDialog?.dismiss()
    }
}
