package com.jy.satellite.weather.api

/**
 *描述：自定义异常
 */
class ApiException(var code: Int, override var message: String) : RuntimeException()
