/*
 * Supplies the account destination's content. Each time it composes, it reads the current UiState,
 * builds or reuses eleven click handlers, and passes them with the state to AccountScreen. Ten
 * handlers navigate to a fixed route through safeNavigate and are keyed on nav, while the logout
 * handler is keyed on vm. Every handler lives in its own replace group, so the groups must keep
 * the same order on every pass for the composer to match each remembered slot by position.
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

import com.ralrorix.app.ui.screens.AccountScreen
import com.ralrorix.app.ui.composeWith

/**
 * nav, vm and stateDelegate are captured once at construction. invoke is the composable body: it
 * receives the animated scope, the back-stack entry, the composer and the $changed bit flags.
 */
internal class AccountRoute(
    private val nav: NavHostController,
    private val vm: AppViewModel,
    private val stateDelegate: State<UiState>,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    /**
     * The suppression covers the casts of remembered values, which the composer hands back as
     * Any?, to the function types AccountScreen expects.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        `$this$composable`: AnimatedContentScope,
        it: NavBackStackEntry,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // Tracing starts only when a trace is in progress. The traceEventEnd at the bottom checks
        // the same condition, so start and end stay paired.
        if (isTraceInProgress()) {
            traceEventStart(-204713855, `$changed`, -1, "com.ralrorix.app.RalrorixAppUi.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:286)")
        }
        // Reading value during composition subscribes this scope to the state, so a new UiState
        // recomposes the destination with the fresh value.
        val state = stateDelegate.value

        // changedInstance compares nav with the instance stored on the last pass. On first
        // composition rememberedValue returns Composer.Empty, so the lambda is created and stored.
        // Later passes with the same nav reuse that exact instance, which keeps AccountScreen's
        // callback argument identical between passes.
        `$composer`.startReplaceGroup(-2018437956)
        val loginChanged = `$composer`.changedInstance(nav)
        var onLogin = `$composer`.rememberedValue()
        // Either condition rebuilds the lambda. A new nav object gets a lambda that captures it
        // instead of the previous controller.
        if (loginChanged || onLogin === Composer.Empty) {
            onLogin = { safeNavigate(nav, "login") }
            `$composer`.updateRememberedValue(onLogin)
        }
        `$composer`.endReplaceGroup()

        // This is the same pattern in its own group. changedInstance runs again here because each
        // group keeps its own record of nav.
        `$composer`.startReplaceGroup(-2018436033)
        val registerChanged = `$composer`.changedInstance(nav)
        var onRegister = `$composer`.rememberedValue()
        if (registerChanged || onRegister === Composer.Empty) {
            onRegister = { safeNavigate(nav, "register") }
            `$composer`.updateRememberedValue(onRegister)
        }
        `$composer`.endReplaceGroup()

        `$composer`.startReplaceGroup(-2018434050)
        val profileChanged = `$composer`.changedInstance(nav)
        var onProfile = `$composer`.rememberedValue()
        if (profileChanged || onProfile === Composer.Empty) {
            onProfile = { safeNavigate(nav, "profile") }
            `$composer`.updateRememberedValue(onProfile)
        }
        `$composer`.endReplaceGroup()

        `$composer`.startReplaceGroup(-2018432131)
        val ordersChanged = `$composer`.changedInstance(nav)
        var onOrders = `$composer`.rememberedValue()
        if (ordersChanged || onOrders === Composer.Empty) {
            onOrders = { safeNavigate(nav, "orders") }
            `$composer`.updateRememberedValue(onOrders)
        }
        `$composer`.endReplaceGroup()

        `$composer`.startReplaceGroup(-2018430144)
        val addressesChanged = `$composer`.changedInstance(nav)
        var onAddresses = `$composer`.rememberedValue()
        if (addressesChanged || onAddresses === Composer.Empty) {
            onAddresses = { safeNavigate(nav, "addresses") }
            `$composer`.updateRememberedValue(onAddresses)
        }
        `$composer`.endReplaceGroup()

        `$composer`.startReplaceGroup(-2018428097)
        val wishlistChanged = `$composer`.changedInstance(nav)
        var onWishlist = `$composer`.rememberedValue()
        if (wishlistChanged || onWishlist === Composer.Empty) {
            onWishlist = { safeNavigate(nav, "wishlist") }
            `$composer`.updateRememberedValue(onWishlist)
        }
        `$composer`.endReplaceGroup()

        `$composer`.startReplaceGroup(-2018426081)
        val settingsChanged = `$composer`.changedInstance(nav)
        var onSettings = `$composer`.rememberedValue()
        if (settingsChanged || onSettings === Composer.Empty) {
            onSettings = { safeNavigate(nav, "settings") }
            `$composer`.updateRememberedValue(onSettings)
        }
        `$composer`.endReplaceGroup()

        `$composer`.startReplaceGroup(-2018423922)
        val carrierApplyChanged = `$composer`.changedInstance(nav)
        var onCarrierApply = `$composer`.rememberedValue()
        if (carrierApplyChanged || onCarrierApply === Composer.Empty) {
            // The carrier and vendor routes share the store-web/ prefix and go through
            // safeNavigate like the other routes.
            onCarrierApply = { safeNavigate(nav, "store-web/carrier-apply") }
            `$composer`.updateRememberedValue(onCarrierApply)
        }
        `$composer`.endReplaceGroup()

        `$composer`.startReplaceGroup(-2018421166)
        val carrierDashboardChanged = `$composer`.changedInstance(nav)
        var onCarrierDashboard = `$composer`.rememberedValue()
        if (carrierDashboardChanged || onCarrierDashboard === Composer.Empty) {
            onCarrierDashboard = { safeNavigate(nav, "store-web/carrier-dashboard") }
            `$composer`.updateRememberedValue(onCarrierDashboard)
        }
        `$composer`.endReplaceGroup()

        `$composer`.startReplaceGroup(-2018418352)
        val vendorRegisterChanged = `$composer`.changedInstance(nav)
        var onVendorRegister = `$composer`.rememberedValue()
        if (vendorRegisterChanged || onVendorRegister === Composer.Empty) {
            onVendorRegister = { safeNavigate(nav, "store-web/vendor-register") }
            `$composer`.updateRememberedValue(onVendorRegister)
        }
        `$composer`.endReplaceGroup()

        // Logout is keyed on vm instead of nav, since the handler only calls into the view model.
        // A different vm instance replaces the LogoutFunction, so logout reaches the current one.
        `$composer`.startReplaceGroup(-2018415891)
        val vmChanged = `$composer`.changedInstance(vm)
        var onLogout = `$composer`.rememberedValue()
        if (vmChanged || onLogout === Composer.Empty) {
            onLogout = LogoutFunction(vm)
            `$composer`.updateRememberedValue(onLogout)
        }
        `$composer`.endReplaceGroup()

        // The argument order must match AccountScreen's parameters. All eleven callbacks share the
        // type () -> Unit, so a swap would still compile.
        composeWith(`$composer`) { AccountScreen(
            state,
            onLogin as () -> Unit,
            onRegister as () -> Unit,
            onProfile as () -> Unit,
            onOrders as () -> Unit,
            onAddresses as () -> Unit,
            onWishlist as () -> Unit,
            onSettings as () -> Unit,
            onCarrierApply as () -> Unit,
            onCarrierDashboard as () -> Unit,
            onVendorRegister as () -> Unit,
            onLogout as () -> Unit,
        ) }
        // Closes the trace section opened at the top when tracing is active.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
