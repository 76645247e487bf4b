/*
 * Shows one vendor's store for the slug in the route. When a product is tapped, its vendor slug,
 * id and sku are handed to openVendorProduct.
 */
package com.ralrorix.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ralrorix.app.ui.screens.VendorStoreScreen

internal class VendorStoreDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
    private val uiState: State<UiState>
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // An absent slug becomes a trimmed empty string, so the screen never receives null.
        val slug = entry.arguments?.getString("slug").orEmpty().trim()
        VendorStoreScreen(slug = slug, state = uiState.value, model = vm, onOpenProduct = { product ->
            openVendorProduct(nav, product.vendorSlug ?: product.storeSlug, product.id, product.sku)
        })
    }
}
