/*
 * Turns a per-product key function into the index-based key function that a lazy grid asks for.
 */
package com.ralrorix.app.ui.screens

import com.ralrorix.app.data.Product

class HomeScreenCatalogItemKey(
    private val key: Function1<Product, Any>,
    private val items: List<Product>
) : Function1<Int, Any> {
    /**
     * Turns a grid index into the caller's key. Index must be within items.
     */
    override fun invoke(index: Int) = key(items[index])
}
