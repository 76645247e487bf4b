/*
 * Holds the wishlist reply with a default for every field; JSON "updated_at" maps to updatedAt.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

data class WishlistBagResponse(
    val ok: Boolean = false,
    val keys: List<String> = emptyList(),
    val items: List<Product> = emptyList(),
    @SerializedName("updated_at") val updatedAt: String? = null,
    val error: String? = null
)
