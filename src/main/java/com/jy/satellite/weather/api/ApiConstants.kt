/*
 * Picks the base URL for a host type; a set weather.host system property overrides every choice,
 * and the debug address replaces the new one only while IS_DEBUG is true.
 */
package com.jy.satellite.weather.api

const val IS_DEBUG = false

const val OLD_URL = 0x01
const val NEW_URL = 0x02
const val OTHER_URL = 0x03

const val debugUrl = "http://203.0.113.10:10020"
const val oldUrl = "http://203.0.113.10:8081/"
const val newUrl = "https://weather-api.example/"
const val otherUrl = "http://203.0.113.20:10030/"

fun getHost(hostType:Int):String{
    lateinit var host : String
    when (hostType) {
        OLD_URL -> host = oldUrl
        NEW_URL -> host = if (IS_DEBUG)  debugUrl else newUrl
        OTHER_URL -> host = otherUrl
    }
    // The elvis reads host only when the property is null, so a hostType other than the three
    // constants works only while the property is set and otherwise throws on the unset lateinit.
    return System.getProperty("weather.host") ?: host
}
