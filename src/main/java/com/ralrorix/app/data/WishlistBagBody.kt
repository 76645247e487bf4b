/*
 * Body for PUT /api/me/wishlist: keys are required and items default to empty.
 */
package com.ralrorix.app.data

data class WishlistBagBody(
    val keys: List<String>,
    val items: List<Product> = emptyList(),
)
