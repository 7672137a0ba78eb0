/*
 * Constructor fills title, category and resource; all three stay mutable.
 */
package com.jy.satellite.weather.bean

class HealthBean(var title: String?, var category: String?, var resource: Int)
