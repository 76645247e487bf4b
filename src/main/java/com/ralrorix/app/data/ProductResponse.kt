/*
 * Carries a product lookup result; ok defaults to true, and the other fields default to null.
 */
package com.ralrorix.app.data

data class ProductResponse(
    val ok: Boolean = true,
    val product: Product? = null,
    val error: String? = null,
    val store: String? = null
)
