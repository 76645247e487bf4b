/*
 * Persists OkHttp cookies in one SharedPreferences string, grouped by host. Each save reloads the
 * whole store, merges the incoming cookies over stored ones that share name and path, and rewrites
 * everything. Each load reparses that string and filters it for the request. One lock serializes
 * these steps within the instance.
 */
package com.ralrorix.app.data

import android.content.SharedPreferences
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * CookieJar, который хранит cookies по хостам в SharedPreferences
 * (одна строка "url|cookie" на каждую cookie).
 */
class PrefCookieJar(private val prefs: SharedPreferences) : CookieJar {

    private val lock = Any()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        synchronized(lock) {
            val all = load().toMutableMap()
            val existing = all[url.host] ?: emptyList()
            // A new cookie replaces a stored one only when both name and path match; the same name
            // on another path is kept.
            val merged = existing.associateBy { it.name + "|" + it.path }.toMutableMap()
            cookies.forEach { merged[it.name + "|" + it.path] = it }
            all[url.host] = merged.values.toList()
            save(all)
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        synchronized(lock) {
            val now = System.currentTimeMillis()
            // Expired cookies stay stored and are only filtered out here, as are those whose path
            // or secure flag don't match the request.
            return (load()[url.host] ?: emptyList()).filter { it.expiresAt > now && it.matches(url) }
        }
    }

    fun clear() = synchronized(lock) { prefs.edit().remove(KEY).apply() }

    private fun load(): Map<String, List<Cookie>> {
        val raw = prefs.getString(KEY, "") ?: return emptyMap()
        if (raw.isBlank()) return emptyMap()
        // Lines that fail to split, to parse as a URL or to parse as a cookie are skipped, so one
        // bad entry drops only itself.
        return raw.split("\n").mapNotNull { line ->
            val parts = line.split("|", limit = 2)
            if (parts.size != 2) return@mapNotNull null
            val httpUrl = parts[0].toHttpUrlOrNull() ?: return@mapNotNull null
            val cookie = Cookie.parse(httpUrl, parts[1])
                ?: return@mapNotNull null
            httpUrl.host to cookie
        }.groupBy({ it.first }, { it.second })
    }

    private fun save(all: Map<String, List<Cookie>>) {
        // The scheme comes from the secure flag so that load can rebuild a URL that Cookie.parse
        // accepts for this host.
        val str = all.flatMap { (host, list) ->
            list.map { "${if (it.secure) "https" else "http"}://$host/|${it}" }
        }.joinToString("\n")
        prefs.edit().putString(KEY, str).apply()
    }

    companion object {
        private const val KEY = "ralrorix_cookies"
    }
}
