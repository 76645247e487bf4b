/*
 * Hosts the whole app UI in one activity. `MainActivity` builds an `AppViewModel` from the
 * application's container and shows `RalrorixAppUi`, which collects the view model's state and
 * draws a `Scaffold` holding a top bar, a bottom tab bar and a snackbar. While the state reports
 * loading, a loading screen replaces the `NavHost`. Once loading ends, the `NavHost` maps route
 * strings to screens, passing them the view model, the controller and a live state reference.
 * Helper functions build route strings, switch tabs with saved back stacks, and catch navigation
 * exceptions by logging them.
 */
package com.ralrorix.app

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.ShoppingBag
import androidx.compose.material.icons.outlined.Store
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.compose.foundation.layout.RowScope
import com.ralrorix.app.data.Product
import com.ralrorix.app.ui.LoadingScreen
import com.ralrorix.app.ui.screens.AddressesScreen
import com.ralrorix.app.ui.screens.HomeScreen
import com.ralrorix.app.ui.screens.OrdersScreen
import com.ralrorix.app.ui.screens.SettingsScreen
import com.ralrorix.app.ui.screens.WishlistScreen
import com.ralrorix.app.ui.theme.RalrorixTheme
import com.ralrorix.app.ui.theme.brand

/**
 * The route strings here must equal the graph's tab routes exactly, because `showBar` and each
 * item's `selected` flag compare them with `==`. Every label is empty, so the bar shows no text
 * and falls back to the route as the icon's content description.
 */
private val tabs = listOf(
    Tab("home", "", Icons.Outlined.Home),
    Tab("stores", "", Icons.Outlined.Store),
    Tab("vendors", "", Icons.Outlined.Storefront),
    Tab("cart", "", Icons.Outlined.ShoppingBag),
    Tab("account", "", Icons.Outlined.AccountCircle)
)

// وظيفة التنقل الآمنة - لمنع الأعطال (Crashes) نهائياً
internal fun go(nav: NavHostController, route: String) {
    // Uses the usual tab-switch pattern. It pops everything above the start destination while
    // saving that state, `launchSingleTop` stops the same tab from stacking twice, and
    // `restoreState` brings back a tab's saved stack. For example, home→product, then cart, then
    // home again shows the product once more.
    try {
        nav.navigate(route) {
            popUpTo(nav.graph.findStartDestination().id) { saveState = true }
            launchSingleTop = true
            restoreState = true
        }
    } catch (e: Throwable) {
        // Any `Throwable` from `navigate`, such as an unknown route, is swallowed and only its
        // message is logged. The caller stays on the current screen.
        android.util.Log.e("RalrorixNav", "Error in go($route): ${e.message}")
    }
}

/**
 * Pushes onto the current back stack without popping, so Back returns to the caller. Unlike `go`,
 * it logs the throwable along with its message.
 */
internal fun safeNavigate(nav: NavHostController, route: String) {
    try {
        nav.navigate(route)
    } catch (e: Throwable) {
        android.util.Log.e("RalrorixNav", "Failed navigation to $route: ${e.message}", e)
    }
}

internal fun openVendor(nav: NavHostController, slug: String?) {
    // A null slug becomes empty. Whitespace, then outer slashes, then whitespace again are
    // stripped: " /acme/ " becomes "/acme/", then "acme". A blank result means nothing navigates.
    val clean = slug.orEmpty().trim().trim('/').trim()
    if (clean.isNotBlank()) {
        safeNavigate(nav, "vendor/$clean")
    }
}

// The route's id is an Int argument, so nothing may follow it; dealStore is not part of the route.
@Suppress("UNUSED_PARAMETER")
internal fun openVendorProduct(nav: NavHostController, vendorSlug: String?, productId: Int?, dealStore: String? = null) {
    val clean = vendorSlug.orEmpty().trim().trim('/').trim()
    // A null id becomes 0, so the route still carries a segment that parses as an Int.
    val id = productId ?: 0
    if (clean.isNotBlank()) {
        // For example, slug "acme" and id 12 give "vendor/acme/product/12".
        safeNavigate(nav, "vendor/$clean/product/$id")
    }
}

@Composable
fun RalrorixAppUi(vm: AppViewModel) {
    // The `State` object itself is kept so destination objects can read the latest value later,
    // while `s` is the delegated snapshot used in this composable.
    val stateRef = vm.state.collectAsStateWithLifecycle()
    val s by stateRef
    val nav = rememberNavController()
    val snack = remember { SnackbarHostState() }
    val backStack by nav.currentBackStackEntryAsState()
    // This is the registered pattern, for example "product/{store}/{sku}", not the filled-in path.
    // It is empty until the back stack has an entry.
    val route = backStack?.destination?.route.orEmpty()
    val showBar = tabs.any { it.route == route }

    // Keyed on the message, so a new message restarts the effect. `showSnackbar` suspends until
    // the snackbar is dismissed, and only then is the message cleared in the view model.
    LaunchedEffect(s.message) {
        s.message?.let {
            snack.showSnackbar(it)
            vm.consumeMessage()
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            if (!route.startsWith("store-web")) {
                // Left out on any route whose pattern starts with "store-web", such as
                // "store-web/{storeKey}".
                TopAppBar(
                    title = { TopBarTitle() },
                    navigationIcon = { TopBarNavigationIcon(showBar, nav) },
                    actions = { TopBarActions(vm, s, nav) },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.White, // خلفية بيضاء صريحة
                        titleContentColor = brand
                    )
                )
            }
        },
        bottomBar = {
            if (showBar) {
                // Shown only when the current pattern is one of the five tab routes, so detail
                // screens get the back arrow instead.
                NavigationBar(containerColor = Color.White) {
                    BottomBarItems(route, nav, s)
                }
            }
        },
        snackbarHost = { SnackbarHost(snack) { data -> Snackbar(data) } }
    ) { pad ->
        if (s.loading) {
            // While loading, the `NavHost` is not composed at all, and only the loading screen
            // fills the padded area.
            androidx.compose.foundation.layout.Box(Modifier.padding(pad)) {
                LoadingScreen()
            }
        } else {
            // "home" is the start destination that `go` pops back to.
            NavHost(nav, startDestination = "home", modifier = Modifier.padding(pad)) {
                composable("home") {
                    // The callbacks are positional and must follow `HomeScreen`'s parameter order.
                    // Stores and vendors switch tabs through `go`, while the others push.
                    HomeScreen(s, vm, { openProduct(nav, it) }, { openVendor(nav, it) }, { safeNavigate(nav, "store-web/$it") },
                        { safeNavigate(nav, "login") }, { safeNavigate(nav, "search") }, { go(nav, "stores") }, { go(nav, "vendors") })
                }
                // `with(...)` brings the destination object into scope so its `Content` can be
                // called with the back stack entry.
                composable("stores") { with(StoresDestination(vm, nav, stateRef)) { Content(it) } }
                composable("vendors") { with(VendorsDestination(nav, stateRef)) { Content(it) } }
                // `route(...)` casts the destination object to composable content, so the object's
                // own invoke body runs as the screen.
                composable("search", content = route(SearchDestination(vm, nav, stateRef)))
                composable("cart", content = route(CartDestination(vm, nav, stateRef)))
                composable("account", content = route(AccountRoute(nav, vm, stateRef)))
                composable("login", content = route(LoginDestination(vm, nav)))
                composable("register", content = route(RegisterDestination(vm, nav)))
                composable("profile", content = route(ProfileDestination(vm, stateRef)))
                composable("orders") { OrdersScreen(vm, s) }
                composable("addresses") { AddressesScreen(vm, s) }
                composable("wishlist") { WishlistScreen(vm, nav, s) }
                composable("settings") { SettingsScreen(vm, s) }
                // `storeKey` is a single string segment taken from "store-web/<key>".
                composable(
                    route = "store-web/{storeKey}",
                    arguments = listOf(navArgument("storeKey") { type = NavType.StringType })
                ) { with(StoreWebDestination(vm, nav, stateRef)) { Content(it) } }
                // Both segments are strings. `openProduct` fills them from the product's `store`
                // and `sku`, using empty text for nulls.
                composable(
                    route = "product/{store}/{sku}",
                    arguments = listOf(
                        navArgument("store") { type = NavType.StringType },
                        navArgument("sku") { type = NavType.StringType }
                    )
                ) { with(ProductDetailDestination(vm, nav, stateRef)) { Content(it) } }
                composable(
                    route = "vendor/{slug}",
                    arguments = listOf(navArgument("slug") { type = NavType.StringType })
                ) { with(VendorStoreDestination(vm, nav, stateRef)) { Content(it) } }
                // `id` is an `IntType`, so the last segment must parse as an Int, which is why
                // `openVendorProduct` substitutes 0.
                composable(
                    route = "vendor/{slug}/product/{id}",
                    arguments = listOf(
                        navArgument("slug") { type = NavType.StringType },
                        navArgument("id") { type = NavType.IntType }
                    )
                ) { with(ProductByIdDestination(vm, nav, stateRef)) { Content(it) } }
            }
        }
    }
}

class MainActivity : ComponentActivity() {
    /**
     * The factory hands the view model the container held by the application. The cast throws
     * `ClassCastException` if the application is not a `RalrorixApp`.
     */
    private val vm: AppViewModel by viewModels {
        viewModelFactory { initializer { AppViewModel((application as RalrorixApp).container) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme wraps the whole UI, so every screen reads its colours from it.
        setContent { RalrorixTheme { RalrorixAppUi(vm) } }
    }
}

private data class Tab(val route: String, val label: String, val icon: ImageVector)

/** Hands a hand-written route body (a Function4 taking the Composer) to NavHost as composable content. */
@Suppress("UNCHECKED_CAST")
private fun route(body: Function4<AnimatedContentScope, NavBackStackEntry, androidx.compose.runtime.Composer, Int, Unit>) =
    body as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

/**
 * Vendor products go by numeric id under `vendorSlug`, falling back to `storeSlug` when that is
 * null. All other products go by store and sku.
 */
internal fun openProduct(nav: NavHostController, product: Product) {
    if (product.isVendor) openVendorProduct(nav, product.vendorSlug ?: product.storeSlug, product.id, product.sku)
    else safeNavigate(nav, "product/${product.store ?: ""}/${product.sku ?: ""}")
}

@Composable
private fun TopBarTitle() {
    // The title is fixed and does not change with the route.
    Text("الوسيط", fontWeight = FontWeight.ExtraBold)
}

@Composable
private fun TopBarNavigationIcon(showBar: Boolean, nav: NavHostController) {
    // The back arrow appears only off the tab routes and pops one entry.
    if (!showBar) IconButton(onClick = { nav.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "رجوع", tint = brand) }
}

@Composable
private fun RowScope.TopBarActions(vm: AppViewModel, s: UiState, nav: NavHostController) {
    // Search and wishlist are pushed with `safeNavigate`, so Back returns to the screen they were
    // opened from.
    IconButton(onClick = { safeNavigate(nav, "search") }) { Icon(Icons.Outlined.Search, "بحث", tint = brand) }
    IconButton(onClick = { safeNavigate(nav, "wishlist") }) {
        // The badge shows the wishlist's item count and is hidden while the list is empty.
        BadgedBox(badge = { if (s.wishlist.isNotEmpty()) Badge { Text("${s.wishlist.size}") } }) { Icon(Icons.Outlined.FavoriteBorder, "قائمة المفضلة", tint = brand) }
    }
}

@Composable
private fun RowScope.BottomBarItems(route: String, nav: NavHostController, s: UiState) {
    // Only the cart tab gets a badge. Its number is the sum of quantities, not the line count, so
    // two lines of qty 1 and 3 show "4".
    tabs.forEach { tab ->
        NavigationBarItem(
            selected = route == tab.route,
            onClick = { go(nav, tab.route) },
            icon = {
                BadgedBox(badge = { if (tab.route == "cart" && s.cart.isNotEmpty()) Badge { Text("${s.cart.sumOf { it.qty }}") } }) {
                    // With blank labels, the content description falls back to the route, for
                    // example "cart".
                    Icon(tab.icon, contentDescription = tab.label.ifBlank { tab.route })
                }
            },
            label = if (tab.label.isBlank()) null else ({ Text(tab.label) }),
        )
    }
}
