/*
 * Subclasses the JPush common service without adding or overriding anything.
 */
package com.jy.satellite.weather.service

import cn.jpush.android.service.JCommonService

class JGService : JCommonService() {
}
