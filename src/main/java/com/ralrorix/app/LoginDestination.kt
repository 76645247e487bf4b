/*
 * Supplies the login destination's content with the view model and two nav-keyed handlers. One
 * handler opens the register route through safeNavigate, and the other pops the back stack. Unlike
 * the account and cart destinations, it takes no UiState.
 */
package com.ralrorix.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ralrorix.app.ui.screens.LoginScreen
import com.ralrorix.app.ui.composeWith

internal class LoginDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        `$this$composable`: AnimatedContentScope,
        it: NavBackStackEntry,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(-1241830432, `$changed`, -1, "com.ralrorix.app.RalrorixAppUi.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:301)")
        }
        // On the first pass rememberedValue gives Composer.Empty, so the lambda is built and
        // stored. It is rebuilt only when nav is a different instance.
        `$composer`.startReplaceGroup(-2018412449)
        val registerChanged = `$composer`.changedInstance(nav)
        var onRegister = `$composer`.rememberedValue()
        if (registerChanged || onRegister === Composer.Empty) {
            onRegister = { safeNavigate(nav, "register") }
            `$composer`.updateRememberedValue(onRegister)
        }
        `$composer`.endReplaceGroup()
        `$composer`.startReplaceGroup(-2018411207)
        val backChanged = `$composer`.changedInstance(nav)
        var onBack = `$composer`.rememberedValue()
        if (backChanged || onBack === Composer.Empty) {
            // popBackStack returns a Boolean saying whether anything was popped. The trailing Unit
            // discards it, so the lambda fits () -> Unit.
            onBack = {
                nav.popBackStack()
                Unit
            }
            `$composer`.updateRememberedValue(onBack)
        }
        `$composer`.endReplaceGroup()
        // The order, register and then back, must follow LoginScreen's two callback parameters,
        // which share one type.
        composeWith(`$composer`) { LoginScreen(vm, onRegister as () -> Unit, onBack as () -> Unit) }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
