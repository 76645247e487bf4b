/*
 * Gives a lazy grid each item's content type by applying the per-product function to the product
 * at the index.
 */
package com.ralrorix.app.ui.screens

import com.ralrorix.app.data.Product

class HomeScreenVendorProductItemContentType(
    private val contentType: Function1<Product, Any?>,
    private val items: List<Product>
) : Function1<Int, Any?> {
    /**
     * Looks up the product at index and returns its content type, which may be null.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
