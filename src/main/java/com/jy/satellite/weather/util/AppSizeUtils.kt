/*
 * Compares dotted version strings segment by segment to decide whether the remote one is newer.
 */
package com.jy.satellite.weather.util

object AppSizeUtils {
    /**
     * 按点分段比较版本号，远端版本更高时返回 true，如 ("1.0.9", "1.0.10") -> true
     */
    @JvmStatic
    fun isUpdata(localVersion: String, remoteVersion: String): Boolean {
        val local = localVersion.split(".")
        val remote = remoteVersion.split(".")
        for (i in 0 until maxOf(local.size, remote.size)) {
            // Missing or non-numeric segments count as 0, so "1.0" and "1.0.0" are equal and give
            // false. "1.2" against "1.10" compares 2 with 10 and gives true.
            val l = local.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val r = remote.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (r != l) return r > l
        }
        return false
    }
}
