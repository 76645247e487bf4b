/*
 * No-argument callback that hands its captured product to the open-product handler when invoked.
 */
package com.ralrorix.app.ui.screens

import com.ralrorix.app.data.Product

internal class SearchOpenProductAction(
    private val onOpenProduct: (Product) -> Unit,
    private val product: Product
) : () -> Unit {
    override fun invoke() = onOpenProduct(product)
}
