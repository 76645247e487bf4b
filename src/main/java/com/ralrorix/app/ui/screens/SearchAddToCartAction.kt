/*
 * No-argument callback that adds its one captured product to the view model's cart each time it is
 * invoked.
 */
package com.ralrorix.app.ui.screens

import com.ralrorix.app.AppViewModel
import com.ralrorix.app.data.Product

internal class SearchAddToCartAction(
    private val vm: AppViewModel,
    private val product: Product
) : () -> Unit {
    override fun invoke() {
        vm.addToCart(product)
    }
}
