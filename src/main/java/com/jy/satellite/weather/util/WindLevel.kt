package com.jy.satellite.weather.util

/**
 * 蒲福风级各级下限，单位英里/小时（与华氏温度同属英制数据）
 */
private val WIND_LEVEL_MPH = intArrayOf(1, 4, 8, 13, 19, 25, 32, 39, 47, 55, 64, 73)

/**
 * 风速（英里/小时）转风力等级 0..12，如 10 -> 3
 */
fun getWindLevel(speed: Int): Int = WIND_LEVEL_MPH.count { speed >= it }
