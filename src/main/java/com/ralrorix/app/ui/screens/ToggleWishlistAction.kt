package com.ralrorix.app.ui.screens

import com.ralrorix.app.AppViewModel
import com.ralrorix.app.data.Product

/** Adds or removes a product from the wishlist. */
internal class ToggleWishlistAction(
    private val vm: AppViewModel,
    private val product: Product,
) : Function0<Unit> {
    /**
     * Only product.key is passed, so products sharing a key toggle the same wishlist entry.
     */
    override fun invoke() {
        vm.toggleWishlist(product.key)
    }
}
