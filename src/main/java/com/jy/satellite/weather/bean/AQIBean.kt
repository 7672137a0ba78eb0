/*
 * Mutable holder of a name, a content string and an Int id.
 */
package com.jy.satellite.weather.bean

class AQIBean(var name: String?, var content: String?, var id: Int)
