/*
 * Declares no members, so instances carry nothing but their type.
 */
package com.jy.satellite.weather.bean

class FloatResponse
