/*
 * Packages every list, state value and callback the home grid needs into one function object.
 * Applying it to a LazyGridScope forwards all of them unchanged to homeScreenItems, which adds the
 * grid's items.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.UiState
import com.ralrorix.app.data.Product
import com.ralrorix.app.data.Vendor

class HomeScreenGridContent(
    private val vendors: List<Vendor>,
    private val vendorProducts: List<Product>,
    private val onVendors: () -> Unit,
    private val onStores: () -> Unit,
    private val state: UiState,
    private val onLogin: () -> Unit,
    private val vm: AppViewModel,
    private val onOpenProduct: (Product) -> Unit,
    private val linkText: MutableState<String?>,
    private val onOpenVendor: (String) -> Unit,
    private val onSearch: () -> Unit,
    private val onOpenStoreSite: (String?) -> Unit,
) : Function1<LazyGridScope, Unit> {
    /**
     * Each invocation passes the same references held since construction, so the items are built
     * from whatever those objects hold at call time.
     */
    override fun invoke(scope: LazyGridScope) =
        scope.homeScreenItems(
            vendors = vendors,
            vendorProducts = vendorProducts,
            onVendors = onVendors,
            onStores = onStores,
            state = state,
            onLogin = onLogin,
            vm = vm,
            onOpenProduct = onOpenProduct,
            linkText = linkText,
            onOpenVendor = onOpenVendor,
            onSearch = onSearch,
            onOpenStoreSite = onOpenStoreSite,
        )
}
