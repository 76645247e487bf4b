package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

// ---------------------------------------------------------------------------
// Cart bag  (wrapper around the cart product list)
// ---------------------------------------------------------------------------
data class CartBagResponse(
    val ok: Boolean = false,
    val products: List<Product> = emptyList(),
    @SerializedName("updated_at") val updatedAt: String? = null,
    val error: String? = null
)
