/*
 * No-argument callback that toggles the captured product's wishlist state in the view model,
 * passing the product's key.
 */
package com.ralrorix.app.ui.screens

import com.ralrorix.app.AppViewModel
import com.ralrorix.app.data.Product

internal class SearchToggleWishlistAction(
    private val vm: AppViewModel,
    private val product: Product
) : () -> Unit {
    override fun invoke() {
        vm.toggleWishlist(product.key)
    }
}
