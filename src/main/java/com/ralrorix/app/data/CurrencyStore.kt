/*
 * Keeps the chosen currency code in SharedPreferences, where only YER or SAR is ever read back or
 * written.
 */
package com.ralrorix.app.data

import android.content.SharedPreferences

/** تخزين العملة المختارة محلياً. القيمة الافتراضية = SAR. */
class CurrencyStore(private val prefs: SharedPreferences) {
    /**
     * The read is case-insensitive, so a stored "yer" reads as "YER", while a missing key or any
     * other code reads as "SAR".
     */
    var code: String
        get() = if (prefs.getString(KEY, "SAR").equals("YER", true)) "YER" else "SAR"
        set(value) {
            // The value is normalized before saving, so "usd" is stored as "SAR".
            prefs.edit().putString(KEY, if (value.equals("YER", true)) "YER" else "SAR").apply()
        }

    companion object { private const val KEY = "ralrorix_currency" }
}
