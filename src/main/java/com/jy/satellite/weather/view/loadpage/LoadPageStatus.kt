/*
 * The four cases that BasePageViewForStatus.convert switches on, one branch each.
 */
package com.jy.satellite.weather.view.loadpage

/**
 * 页面加载状态：加载中、失败、空数据、无网络
 */
enum class LoadPageStatus {
    Loading, Fail, Empty, NoNet
}
