/*
 * Shows the product detail screen for a route that names a product by slug and numeric id. Only
 * those two keys go to productBy, with store and sku left null, and the back action goes to the
 * home route.
 */
package com.ralrorix.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ralrorix.app.ui.screens.ProductDetailScreen

internal class ProductByIdDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
    private val uiState: State<UiState>
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // A missing slug becomes an empty string, and surrounding spaces are trimmed.
        val slug = entry.arguments?.getString("slug").orEmpty().trim()
        // This is null only when the entry has no arguments. If arguments exist without an id,
        // Bundle.getInt returns 0.
        val id = entry.arguments?.getInt("id")
        val product = vm.productBy(null, null, slug, id)
        ProductDetailScreen(
            product = product,
            state = uiState.value,
            model = vm,
            onBackHome = { go(nav, "home") }
        )
    }
}
