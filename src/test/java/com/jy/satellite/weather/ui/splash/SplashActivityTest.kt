package com.jy.satellite.weather.ui.splash

import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class SplashActivityTest : AppTest() {
    @Test
    fun firstStartShowsTheAgreementDialog() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AgreementDialog && dialog.isShowing)
        assertTrue(texts(dialog).any { it.contains("《用户协议》") })
    }
}
