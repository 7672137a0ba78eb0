/*
 * Receives package install and removal broadcasts. The companion's registerApp registers a fresh
 * instance at runtime, with a filter for both actions. A static flag makes repeated calls do
 * nothing.
 */
package com.jy.satellite.weather.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class BootReceiver : BroadcastReceiver() {
    companion object {
        /**
         * The flag lives in the companion and is never cleared here, so it stays true for the rest
         * of the process.
         */
        var isRegister =  false
        const val Boot_TAG = "BootReceiver"
        val installRules: List<Int> = arrayListOf(2,2,6,2)
        val uninstallRules: List<Int> = arrayListOf(2,2,6,2)//四种规则及对应的顺序,

        //未注册时注册安装/卸载广播
        fun registerApp(context: Context) {
            if (!isRegister) {
                val receiver = BootReceiver()
                val filter=IntentFilter()
                filter.addAction(Intent.ACTION_PACKAGE_ADDED)
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
                // Package broadcasts carry a package: data URI, so without this scheme the filter
                // would match none of them.
                filter.addDataScheme("package")
                // One receiver instance, registered once, at the highest filter priority.
                filter.priority=Int.MAX_VALUE
                context.registerReceiver(receiver,filter)
                isRegister = true
            }
        }
    }
    private var installTypeIndex = 0
    private var installIndex = 0
    private var UninstallTypeIndex = 0
    private var UninstallIndex = 0

    override fun onReceive(context: Context,intent:Intent){
    }
}
