/*
 * Catalog reply: success flag, product list, two counts, optional error text.
 */
package com.ralrorix.app.data

data class CatalogResponse(
    val ok: Boolean = true,
    val products: List<Product> = emptyList(),
    val count: Int = 0,
    val total: Int = 0,
    val error: String? = null,
)
