/*
 * Supplies the cart destination's content. It reads the current UiState, remembers two nav-keyed
 * handlers and passes them, with the state and the view model, to CartScreen. The shop handler
 * goes to home through go, while the login handler uses safeNavigate. Each handler sits in its own
 * replace group, whose order must stay fixed across recompositions.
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

import com.ralrorix.app.ui.screens.CartScreen
import com.ralrorix.app.ui.composeWith

internal class CartDestination(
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
            traceEventStart(832402722, `$changed`, -1, "com.ralrorix.app.RalrorixAppUi.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:283)")
        }
        // Read during composition, so a UiState change recomposes this destination.
        val state = stateDelegate.value
        // The first composition finds Composer.Empty and stores the lambda. Later passes reuse it
        // until changedInstance sees a different nav.
        `$composer`.startReplaceGroup(-2018444079)
        val navChanged = `$composer`.changedInstance(nav)
        var onShop = `$composer`.rememberedValue()
        if (navChanged || onShop === Composer.Empty) {
            onShop = { go(nav, "home") }
            `$composer`.updateRememberedValue(onShop)
        }
        `$composer`.endReplaceGroup()
        // This second group checks nav on its own, because each group keeps a separate stored
        // copy.
        `$composer`.startReplaceGroup(-2018443236)
        val navChangedForLogin = `$composer`.changedInstance(nav)
        var onLogin = `$composer`.rememberedValue()
        if (navChangedForLogin || onLogin === Composer.Empty) {
            onLogin = { safeNavigate(nav, "login") }
            `$composer`.updateRememberedValue(onLogin)
        }
        `$composer`.endReplaceGroup()
        // vm is passed directly. Only the two handlers need remembering, since they are lambdas
        // created here on each pass otherwise.
        composeWith(`$composer`) { CartScreen(
            state,
            vm,
            onShop as () -> Unit,
            onLogin as () -> Unit,
        ) }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
