/*
 * Reads and writes connection settings in preferences, trimming values on read and write. The
 * companion builds candidate base URLs for production, the emulator and a LAN host.
 */
package com.ralrorix.app.data

import android.content.SharedPreferences

/** Tiny key-value store for user settings (e.g. the API base URL). */
class AppSettings(private val prefs: SharedPreferences) {

    /** API base URL; falls back to production when nothing is saved. */
    var baseUrl: String
        get() = prefs.getString(KEY_URL, PRODUCTION_URL)?.trim().orEmpty().ifBlank { PRODUCTION_URL }
        set(value) = prefs.edit().putString(KEY_URL, value.trim()).apply()

    var lanHost: String
        get() = prefs.getString(KEY_LAN_HOST, "").orEmpty().trim().ifBlank { DEFAULT_LAN_HOST }
        set(value) = prefs.edit().putString(KEY_LAN_HOST, value.trim()).apply()

    /**
     * Only writes are clamped, so for example 70000 is stored as 65535.
     */
    var lanPort: Int
        get() = prefs.getInt(KEY_LAN_PORT, DEFAULT_LAN_PORT)
        set(value) = prefs.edit().putInt(KEY_LAN_PORT, value.coerceIn(1, 65535)).apply()

    companion object {
        private const val KEY_URL = "base_url"
        private const val PRODUCTION_URL = "https://storefront.example"
        private const val KEY_LAN_HOST = "lan_host"
        private const val KEY_LAN_PORT = "lan_port"
        private const val DEFAULT_LAN_HOST = "localhost"
        private const val DEFAULT_LAN_PORT = 8081

        /** Android emulators map 10.0.2.2 to the development machine's localhost. */
        fun emulatorUrl() = "http://10.0.2.2:$DEFAULT_LAN_PORT"

        fun productionUrl() = PRODUCTION_URL

        fun lanUrl(host: String, port: Int = DEFAULT_LAN_PORT): String {
            val trimmed = host.trim().removePrefix("http://").removePrefix("https://")
            val hostPart = trimmed.substringBefore("/")
            return "http://$hostPart:${port.coerceIn(1, 65535)}"
        }
    }
}
