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
import com.ralrorix.app.ui.LoadingScreen
import com.ralrorix.app.ui.theme.brand

private val tabs = listOf(
    Tab("home", "", Icons.Outlined.Home),
    Tab("stores", "", Icons.Outlined.Store),
    Tab("vendors", "", Icons.Outlined.Storefront),
    Tab("cart", "", Icons.Outlined.ShoppingBag),
    Tab("account", "", Icons.Outlined.AccountCircle)
)

// وظيفة التنقل الآمنة - لمنع الأعطال (Crashes) نهائياً
private fun NavHostController.go(route: String) {
    try {
        navigate(route) {
            popUpTo(graph.findStartDestination().id) { saveState = true }
            launchSingleTop = true
            restoreState = true
        }
    } catch (e: Throwable) {
        android.util.Log.e("RalrorixNav", "Error in go($route): ${e.message}")
    }
}

private fun NavHostController.safeNavigate(route: String) {
    try {
        navigate(route)
    } catch (e: Throwable) {
        android.util.Log.e("RalrorixNav", "Failed navigation to $route: ${e.message}", e)
    }
}

private fun NavHostController.openVendor(slug: String?) {
    val clean = slug.orEmpty().trim().trim('/').trim()
    if (clean.isNotBlank()) {
        safeNavigate("vendor/$clean")
    }
}

private fun NavHostController.openVendorProduct(vendorSlug: String?, productId: Int?, dealStore: String? = null) {
    val clean = vendorSlug.orEmpty().trim().trim('/').trim()
    val id = productId ?: 0
    if (clean.isNotBlank()) {
        safeNavigate("vendor/$clean/product/$id${if (!dealStore.isNullOrBlank()) dealStore else ""}")
    }
}

@Composable
fun RalrorixAppUi(vm: AppViewModel) {
    val s by vm.state.collectAsStateWithLifecycle()
    val nav = rememberNavController()
    val snack = remember { SnackbarHostState() }
    val backStack by nav.currentBackStackEntryAsState()
    val route = backStack?.destination?.route.orEmpty()
    val showBar = tabs.any { it.route == route }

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
                NavigationBar(containerColor = Color.White) {
                    BottomBarItems(route, nav, s)
                }
            }
        },
        snackbarHost = { SnackbarHost(snack) { data -> Snackbar(data) } }
    ) { pad ->
        if (s.loading) {
            androidx.compose.foundation.layout.Box(Modifier.padding(pad)) {
                LoadingScreen()
            }
        } else {
            NavHost(nav, startDestination = "home", modifier = Modifier.padding(pad)) {
                composable("home") { HomeScreen(vm, nav, s) }
                composable("stores") { StoresScreen(vm, nav, s) }
                composable("vendors") { VendorsScreen(nav, s) }
                composable("search") { SearchScreen(vm, nav, s) }
                composable("cart") { CartScreen(vm, nav, s) }
                composable("account") { AccountScreen(nav, vm, s) }
                composable("login") { LoginScreen(vm, nav) }
                composable("register") { RegisterScreen(vm, nav) }
                composable("profile") { ProfileScreen(vm, s) }
                composable("orders") { OrdersScreen(vm, s) }
                composable("addresses") { AddressesScreen(vm, s) }
                composable("wishlist") { WishlistScreen(vm, nav, s) }
                composable("settings") { SettingsScreen(vm, s) }
                composable(
                    route = "store-web/{storeKey}",
                    arguments = listOf(navArgument("storeKey") { type = NavType.StringType })
                ) { StoreWebScreen(vm, nav, s) }
                composable(
                    route = "product/{store}/{sku}",
                    arguments = listOf(
                        navArgument("store") { type = NavType.StringType },
                        navArgument("sku") { type = NavType.StringType }
                    )
                ) { ProductScreen(vm, nav, s) }
                composable(
                    route = "vendor/{slug}",
                    arguments = listOf(navArgument("slug") { type = NavType.StringType })
                ) { VendorScreen(vm, nav, s) }
                composable(
                    route = "vendor/{slug}/product/{id}",
                    arguments = listOf(
                        navArgument("slug") { type = NavType.StringType },
                        navArgument("id") { type = NavType.IntType }
                    )
                ) { VendorProductScreen(vm, nav, s) }
            }
        }
    }
}
