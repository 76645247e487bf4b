/*
 * Binds one product to the view model's addToCart as a no-argument callback; each call adds it
 * once more.
 */
package com.ralrorix.app.ui.screens

import com.ralrorix.app.AppViewModel
import com.ralrorix.app.data.Product

/** Adds a product to the cart. */
internal class AddToCartAction(
    private val vm: AppViewModel,
    private val product: Product,
) : Function0<Unit> {
    override fun invoke() {
        vm.addToCart(product)
    }
}
