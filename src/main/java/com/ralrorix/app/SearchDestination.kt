/*
 * Supplies the search destination's content. It reads the current UiState and passes it, the view
 * model and one nav-keyed product click handler to SearchScreen. The handler sends vendor products
 * through openVendorProduct, and all others to a product route built from store and SKU.
 */
package com.ralrorix.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ralrorix.app.data.Product
import com.ralrorix.app.ui.screens.SearchScreen
import com.ralrorix.app.ui.composeWith

internal class SearchDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
    private val stateDelegate: State<UiState>,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        `$this$composable`: AnimatedContentScope,
        it: NavBackStackEntry,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(1869519299, `$changed`, -1, "com.ralrorix.app.RalrorixAppUi.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:277)")
        }
        // Read during composition, so a new UiState recomposes the search screen.
        val state = stateDelegate.value
        // The handler is stored on first composition and rebuilt only when changedInstance sees a
        // different nav.
        `$composer`.startReplaceGroup(-2018455100)
        val navChanged = `$composer`.changedInstance(nav)
        var onProductClick = `$composer`.rememberedValue()
        if (navChanged || onProductClick === Composer.Empty) {
            // The handler takes a Product argument, so the remembered value is cast to (Product)
            // -> Unit below instead of () -> Unit.
            onProductClick = { product: Product ->
                if (product.isVendor) {
                    // vendorSlug is used when present. storeSlug is the fallback only when
                    // vendorSlug is null, and the id and SKU are passed unchanged.
                    openVendorProduct(nav, product.vendorSlug ?: product.storeSlug, product.id, product.sku)
                } else {
                    // A null store or sku becomes an empty segment. For example, store "s1" with
                    // sku null gives "product/s1/", and store null with sku "A7" gives
                    // "product//A7".
                    safeNavigate(nav, "product/${product.store ?: ""}/${product.sku ?: ""}")
                }
            }
            `$composer`.updateRememberedValue(onProductClick)
        }
        `$composer`.endReplaceGroup()
        composeWith(`$composer`) { SearchScreen(
            state,
            vm,
            onProductClick as (Product) -> Unit,
        ) }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
