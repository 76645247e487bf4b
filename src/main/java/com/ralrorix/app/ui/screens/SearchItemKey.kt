/*
 * Turns a per-product key function into an index-based one by looking the index up in a fixed
 * product list.
 */
package com.ralrorix.app.ui.screens

import com.ralrorix.app.data.Product

class SearchItemKey(
    private val key: (Product) -> Any,
    private val items: List<Product>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
