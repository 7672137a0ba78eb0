/*
 * A splash callback whose load hooks default to no-ops, so implementers must provide only goMain.
 */
package com.jy.satellite.weather.ui.splash

interface SplashCallBack {
    fun onLoadSuccess() {
    }

    fun onLoadFail() {
    }

    fun goMain()
}
