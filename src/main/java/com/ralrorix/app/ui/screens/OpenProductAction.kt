package com.ralrorix.app.ui.screens

import com.ralrorix.app.data.Product

internal class OpenProductAction(
    private val onOpenProduct: (Product) -> Unit,
    private val product: Product,
) : Function0<Unit> {
    override fun invoke() = onOpenProduct(product)
}
