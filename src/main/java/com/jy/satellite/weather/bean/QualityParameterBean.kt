package com.jy.satellite.weather.bean

/**
 * One pollutant: name (e.g. "PM2.5"), type (e.g. "细颗粒物"), value in μg/m³ and status text.
 */
class QualityParameterBean(var name: String?, var type: String?, var value: Int, var status: String?)
