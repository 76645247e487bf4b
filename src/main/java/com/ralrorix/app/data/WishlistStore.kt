/*
 * Persists the wishlist's product keys as one string set in SharedPreferences, under a single
 * fixed key.
 */
package com.ralrorix.app.data

import android.content.SharedPreferences

/** Persists favorite product keys. */
class WishlistStore(private val prefs: SharedPreferences) {
    /**
     * The returned set is copied because Android forbids modifying the set that getStringSet hands
     * back.
     */
    fun load(): Set<String> = prefs.getStringSet(KEY, emptySet())?.toSet() ?: emptySet()
    fun save(keys: Set<String>) {
        prefs.edit().putStringSet(KEY, keys).apply()
    }

    companion object {
        private const val KEY = "ralrorix_wishlist"
    }
}
