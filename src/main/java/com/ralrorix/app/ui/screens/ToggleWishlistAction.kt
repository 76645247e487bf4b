package com.ralrorix.app.ui.screens

import com.ralrorix.app.AppViewModel
import com.ralrorix.app.data.Product

internal class ToggleWishlistAction(
    private val vm: AppViewModel,
    private val product: Product,
) : Function0<Unit> {
    override fun invoke() {
        vm.toggleWishlist(product.key)
    }
}
