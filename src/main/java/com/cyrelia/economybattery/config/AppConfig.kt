/*
 * Stores and reads the user's agreement choice as one boolean in the "app_config" preferences file
 * via SPUtils.
 */
package com.cyrelia.economybattery.config

import com.blankj.utilcode.util.SPUtils

object AppConfig {
    private const val CONFIG_NAME = "app_config"
    private const val AGREEMENT_STATUS = "agreement_status"

    fun saveAgreement(agree: Boolean){
        val spUtils = SPUtils.getInstance(CONFIG_NAME)
        spUtils.put(AGREEMENT_STATUS, agree)
    }

    fun isAgree(): Boolean{
        val spUtils = SPUtils.getInstance(CONFIG_NAME)
        // Defaults to false until saveAgreement has run, so a fresh install counts as not agreed.
        return spUtils.getBoolean(AGREEMENT_STATUS, false)
    }
}
