/*
 * Shows the product detail screen for a route keyed by store and sku. Those two values go to
 * productBy as its first two arguments, with slug and id null, and the back action goes to the
 * home route.
 */
package com.ralrorix.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ralrorix.app.ui.screens.ProductDetailScreen

internal class ProductDetailDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
    private val uiState: State<UiState>
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // No default is applied here, so an absent store or sku reaches productBy as null, not as
        // an empty string.
        val store = entry.arguments?.getString("store")
        val sku = entry.arguments?.getString("sku")
        val product = vm.productBy(store, sku, null, null)
        ProductDetailScreen(
            product = product,
            state = uiState.value,
            model = vm,
            onBackHome = { go(nav, "home") }
        )
    }
}
