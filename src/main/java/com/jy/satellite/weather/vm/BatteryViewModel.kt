/*
 * Turns system battery and power broadcasts into LiveData events for observers, for as long as the
 * view model lives. Construction registers one receiver on the application context, and onCleared
 * removes it. Battery-changed broadcasts fill a detailed change event plus a connection event.
 * Power-connected broadcasts read the current battery state and post a connection event and a
 * charge flag. The last computed percentage is kept in a field, so connection events reuse it.
 */
package com.jy.satellite.weather.vm

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.jy.satellite.weather.bean.BatteryChangeEvent
import com.jy.satellite.weather.bean.BatteryConnectEvent
import java.text.DecimalFormat

class BatteryViewModel(private val mApp: Application) : AndroidViewModel(mApp) {
    /**
     * Posted on every battery-changed broadcast, with voltage, temperature, status, health and
     * percentage filled in.
     */
    val batteryChangeEventMutableLiveData = MutableLiveData<BatteryChangeEvent>()
    /**
     * Receives three kinds of events: ones derived from battery-changed status, power-connected
     * events, and disconnect events. An observer can get these in any order.
     */
    val batteryConnectEventMutableLiveData = MutableLiveData<BatteryConnectEvent>()
    /**
     * Only ever set to true, once per power-connected broadcast.
     */
    val chargeEventLiveData = MutableLiveData<Boolean>()
    /**
     * Created on first access, which happens during construction when init registers it.
     */
    private val batteryBroadcastReceiver by lazy { BatteryBroadcastReceiver() }
    /**
     * Stays 0 until the first battery-changed broadcast, so a connection event posted before one
     * carries 0.
     */
    private var percent = 0


    /**
     * Registration happens at construction, so events can arrive before any observer attaches.
     */
    init {
        registerReceiver(mApp)
    }

    /**
     * The battery-changed action is sticky, so the receiver gets the current battery state right
     * after registration, not only at the next change.
     */
    private fun registerReceiver(application: Application) {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_BATTERY_LOW)
        filter.addAction(Intent.ACTION_BATTERY_OKAY)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        filter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY)
        // Registered on the application rather than an activity, so it survives configuration
        // changes until onCleared.
        application.registerReceiver(batteryBroadcastReceiver, filter)
    }

    /**
     * Any exception from unregistering is discarded so clearing always finishes.
     */
    override fun onCleared() {
        super.onCleared()
        try {
            mApp.unregisterReceiver(batteryBroadcastReceiver)
        }catch (e : Exception){
        }

    }


    /**
     * Inner so it can write the outer LiveData fields and the shared percent. onReceive runs on
     * the main thread, and postValue still hands each value on to observers asynchronously.
     */
    inner class BatteryBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val event = BatteryChangeEvent()
                    // Divided by 1000 and formatted to one decimal, e.g. 4123 becomes 4.123 and
                    // then "4.1V".
                    val voltage = intent.getIntExtra("voltage", 0)
                    val decimalFormat = DecimalFormat("#0.0")
                    val batteryV = voltage / 1000.0
                    val batteryVoltage = decimalFormat.format(batteryV)
                    event.batteryVoltage = "$batteryVoltage" + "V"
                    val technology = intent.getStringExtra("technology")
                    Log.d("BatteryState", "technology=$technology")
                    val temperature = intent.getIntExtra("temperature", 0)
                    Log.d("BatteryState", "temperature=$temperature")
                    // Integer division drops the tenths, e.g. 315 becomes "31"; a missing extra
                    // gives "0".
                    val batteryTem = "" + (temperature / 10).toString()
                    event.batteryTem = batteryTem
                    val status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)
                    event.status = status
                    Log.d("BatteryState", "status=$status")
                    val level = intent.getIntExtra("level", 0)
                    Log.d("BatteryState", "level=$level")
                    val scale = intent.getIntExtra("scale", 0)
                    Log.d("BatteryState", "scale=$scale")
                    // Float division before scaling, e.g. level 45 and scale 100 give 45.0f, so
                    // 45. With a missing scale of 0, the division yields NaN or infinity, which
                    // toInt turns into 0 or Int.MAX_VALUE.
                    val levelPercent = ((level.toFloat() / scale) * 100).toInt()
                    percent = levelPercent
                    Log.d("BatteryState", "levelPercent=$levelPercent%")
                    event.percent = levelPercent
                    event.batteryPercent = "$levelPercent" + "%"
                    val batteryHealth =
                        intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN)
                    event.batteryHealth = batteryHealth
                    // The health value is only logged here; the event already holds the raw value.
                    when (batteryHealth) {
                        BatteryManager.BATTERY_HEALTH_OVERHEAT -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_OVERHEAT")
                        }
                        BatteryManager.BATTERY_HEALTH_DEAD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_DEAD")
                        }
                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_OVER_VOLTAGE")
                        }
                        BatteryManager.BATTERY_HEALTH_GOOD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_GOOD")
                        }
                        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_UNSPECIFIED_FAILURE")
                        }
                        BatteryManager.BATTERY_HEALTH_COLD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_COLD")
                        }
                    }
                    batteryChangeEventMutableLiveData.postValue(event)

                    val batteryConnectEvent = BatteryConnectEvent()
                    // Counts as connected only while the status is charging, so a full battery on
                    // power reports false.
                    batteryConnectEvent.isConnected =
                        (status == BatteryManager.BATTERY_STATUS_CHARGING)
                    // Fixed at 1 in this branch, whereas the power-connected branch stores the
                    // actual plugged extra.
                    batteryConnectEvent.conncectType = 1
                    batteryConnectEvent.percent = percent
                    batteryConnectEvent.batteryHealth = batteryHealth
                    batteryConnectEvent.batteryTem = batteryTem
                    batteryConnectEventMutableLiveData.postValue(batteryConnectEvent)
                }
                Intent.ACTION_BATTERY_LOW -> {
                    Log.d("BatteryState", "ACTION_BATTERY_LOW")
                }
                Intent.ACTION_BATTERY_OKAY -> {
                    Log.d("BatteryState", "ACTION_BATTERY_OKAY")
                }
                Intent.ACTION_POWER_CONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_CONNECTED")
                    // This broadcast carries no battery extras: they come from the sticky
                    // ACTION_BATTERY_CHANGED intent.
                    val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: intent
                    val batteryPlugged =
                        battery.getIntExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC)
                    when (batteryPlugged) {
                        BatteryManager.BATTERY_PLUGGED_AC -> {
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_AC")
                        }
                        BatteryManager.BATTERY_PLUGGED_USB -> {
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_USB")
                        }
                        BatteryManager.BATTERY_PLUGGED_WIRELESS -> {
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_WIRELESS")
                        }
                    }
                    val batteryHealth =
                        battery.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN)
                    val temperature = battery.getIntExtra("temperature", 0)
                    // Same tenths truncation as the battery-changed branch, e.g. 298 becomes "29".
                    val batteryTem = "" + (temperature / 10).toString()
                    val event = BatteryConnectEvent()
                    // Always true here regardless of the charging status, unlike the
                    // battery-changed branch.
                    event.isConnected = true
                    event.conncectType = batteryPlugged
                    event.percent = percent
                    event.batteryHealth = batteryHealth
                    event.batteryTem = batteryTem
                    batteryConnectEventMutableLiveData.postValue(event)
                    // Fires after the connection event, so an observer of both sees them in that
                    // order.
                    chargeEventLiveData.postValue(true)
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_DISCONNECTED")
                    // Posts a fresh event constructed with false and reads no battery extras.
                    batteryConnectEventMutableLiveData.postValue(BatteryConnectEvent(false))
                }
                Intent.ACTION_POWER_USAGE_SUMMARY -> {
                    Log.d("BatteryState", "ACTION_POWER_USAGE_SUMMARY")
                }
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    Log.d("ConnectivityManager", "receiver")
                }
            }
        }
    }
}
