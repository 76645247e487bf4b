/*
 * Binds one product to an open-product callback, giving a no-argument action.
 */
package com.ralrorix.app.ui.screens

import com.ralrorix.app.data.Product

/** Opens a product details screen. */
internal class OpenProductAction(
    private val onOpenProduct: (Product) -> Unit,
    private val product: Product,
) : Function0<Unit> {
    override fun invoke() = onOpenProduct(product)
}
