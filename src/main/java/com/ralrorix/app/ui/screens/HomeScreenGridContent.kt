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
    private val onAllProducts: () -> Unit,
    private val state: UiState,
    private val onCartOpen: () -> Unit,
    private val vm: AppViewModel,
    private val onOpenProduct: (Product) -> Unit,
    private val selected: MutableState<String?>,
    private val onOpenVendor: (String) -> Unit,
    private val onSearch: () -> Unit,
    private val onFilter: (String?) -> Unit,
) : Function1<LazyGridScope, Unit> {
    override fun invoke(`$this$LazyVerticalGrid`: LazyGridScope) =
        `$this$LazyVerticalGrid`.homeScreenItems(
            vendors = vendors,
            vendorProducts = vendorProducts,
            onVendors = onVendors,
            onAllProducts = onAllProducts,
            state = state,
            onCartOpen = onCartOpen,
            vm = vm,
            onOpenProduct = onOpenProduct,
            selected = selected,
            onOpenVendor = onOpenVendor,
            onSearch = onSearch,
            onFilter = onFilter,
        )
}
