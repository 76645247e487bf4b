/*
 * Checkout options reply; ok defaults to false, unlike CatalogResponse's true default.
 */
package com.ralrorix.app.data

data class CheckoutOptionsResponse(
    val ok: Boolean = false,
    val groups: List<CheckoutGroup> = emptyList(),
)
