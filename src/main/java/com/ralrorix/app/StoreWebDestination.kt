/*
 * Opens an in-app web page for the storeKey in the route. Three fixed keys map to paths under the
 * state's baseUrl, each with a fixed label. Any other key is looked up in the loaded store list,
 * with StoreCatalog as the fallback. From the page the user can go back, go to login, or open a
 * product route built from the tapped product's store and sku.
 */
package com.ralrorix.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ralrorix.app.data.StoreCatalog
import com.ralrorix.app.ui.screens.StoreWebScreen

internal class StoreWebDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
    private val uiState: State<UiState>
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        val key = entry.arguments?.getString("storeKey").orEmpty()
        // These three keys match case-sensitively, but the store list lookup below ignores case,
        // so "Carrier-Apply" falls through to the store branch.
        val (url, label) = when (key) {
            "carrier-apply" -> uiState.value.baseUrl + "/carrier/apply" to "انضمام شركة شحن"
            "carrier-dashboard" -> uiState.value.baseUrl + "/carrier/dashboard" to "لوحة تحكم شركة الشحن"
            "vendor-register" -> uiState.value.baseUrl + "/vendor/register" to "انضمام مورد محلي"
            else -> {
                // Regular stores: URL and label come from the loaded store list, falling back to the catalog
                val store = uiState.value.stores.firstOrNull { it.storeKey.equals(key, true) }
                (StoreCatalog.siteUrl(key, store?.externalUrl) ?: "") to (store?.label ?: StoreCatalog.label(key))
            }
        }
        StoreWebScreen(
            title = label,
            initialUrl = url.ifBlank { "about:blank" },
            contextStoreKey = key,
            uiState = uiState.value,
            vm = vm,
            onBack = { nav.popBackStack() },
            onLogin = { safeNavigate(nav, "login") },
            onProduct = { product ->
                val routeStore = product.store ?: ""
                val routeSku = product.sku ?: ""
                safeNavigate(nav, "product/$routeStore/$routeSku")
            }
        )
    }
}
