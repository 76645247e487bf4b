/*
 * Keeps the cart in preferences as a single Gson JSON string, and each save rewrites the whole
 * string.
 */
package com.ralrorix.app.data

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Persists the cart offline as a JSON list of Product. */
class CartStore(private val prefs: SharedPreferences, private val gson: Gson) {
    fun load(): List<Product> {
        // A missing key reads as "[]". Unparseable or null JSON also yields an empty list instead
        // of throwing.
        val raw = prefs.getString(KEY, "[]") ?: "[]"
        return runCatching {
            gson.fromJson<List<Product>>(raw, object : TypeToken<List<Product>>() {}.type)
        }.getOrNull() ?: emptyList()
    }

    fun save(items: List<Product>) {
        prefs.edit().putString(KEY, gson.toJson(items)).apply()
    }

    companion object { private const val KEY = "noon_shopping_cart" }
}
