/*
 * Stores cookies in one list under its own lock: cookies from a response replace stored ones with
 * the same name, domain and path, and each request first drops expired cookies, then gets those
 * matching its URL.
 */
package com.jy.satellite.weather.ext

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Process-wide in-memory cookie store shared by every RetrofitClient.
 */
object CookieClass {
    private val cookies = ArrayList<Cookie>()

    val cookieJar: CookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            synchronized(this@CookieClass.cookies) {
                // The qualified name is needed because cookies here means the incoming list.
                this@CookieClass.cookies.removeAll { old -> cookies.any { it.name == old.name && it.domain == old.domain && it.path == old.path } }
                this@CookieClass.cookies.addAll(cookies)
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> = synchronized(cookies) {
            val now = System.currentTimeMillis()
            cookies.removeAll { it.expiresAt < now }
            cookies.filter { it.matches(url) }
        }
    }
}
