/*
 * Static wrapper over MMKV's default instance for strings, ints, longs and booleans, with defaults
 * when a key is missing.
 */
package com.jy.satellite.weather.util

import com.tencent.mmkv.MMKV

/**
 * 键值存储，写入 MMKV 默认实例；须先调用 MMKV.initialize
 */
object MmkvUtil {
    /**
     * Looked up on every access rather than stored, so this object can load before
     * MMKV.initialize, as long as no call runs before it.
     */
    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    @JvmStatic
    fun set(key: String, value: String?) {
        // A null string removes the key, so a later getString returns "".
        if (value == null) mmkv.removeValueForKey(key) else mmkv.encode(key, value)
    }

    @JvmStatic
    fun set(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    @JvmStatic
    fun set(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    /**
     * Same write as set(key, Int), under an explicit name.
     */
    @JvmStatic
    fun setInt(key: String, value: Int) = set(key, value)

    @JvmStatic
    fun setLong(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    /**
     * A missing key gives ""; the extra ?: also covers a null return.
     */
    @JvmStatic
    fun getString(key: String): String = mmkv.decodeString(key, "") ?: ""

    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = 0): Int = mmkv.decodeInt(key, defaultValue)

    @JvmStatic
    @JvmOverloads
    fun getLong(key: String, defaultValue: Long = 0L): Long = mmkv.decodeLong(key, defaultValue)

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = mmkv.decodeBool(key, defaultValue)
}
