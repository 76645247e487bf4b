package com.ralrorix.app.ui.screens

import com.ralrorix.app.AppViewModel
import com.ralrorix.app.data.Product

/** Adds or removes a product from the wishlist. */
private class ToggleWishlistAction(private val vm: AppViewModel, private val product: Product) : () -> Unit {
    /**
     * Only product.key is passed, so products sharing a key toggle the same wishlist entry.
     */
    override fun invoke() = vm.toggleWishlist(product.key)
}
