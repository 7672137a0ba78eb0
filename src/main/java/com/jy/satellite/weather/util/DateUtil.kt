/*
 * Alias, so code that names DateUtil uses the DateUtils object.
 */
package com.jy.satellite.weather.util

typealias DateUtil = DateUtils
