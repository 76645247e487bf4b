/*
 * Supplies the register destination's content with the view model and two handlers that each pop
 * the back stack. The handlers are built the same way but kept in separate replace groups. That
 * makes them distinct remembered instances, each rebuilt only when nav changes.
 */
package com.ralrorix.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ralrorix.app.ui.screens.RegisterScreen
import com.ralrorix.app.ui.composeWith

internal class RegisterDestination(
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
            traceEventStart(2016020287, `$changed`, -1, "com.ralrorix.app.RalrorixAppUi.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:302)")
        }
        // The first pass stores the lambda because rememberedValue returns Composer.Empty. Later
        // passes with the same nav reuse it.
        `$composer`.startReplaceGroup(-2018408263)
        val firstChanged = `$composer`.changedInstance(nav)
        var onFirstBack = `$composer`.rememberedValue()
        if (firstChanged || onFirstBack === Composer.Empty) {
            // The trailing Unit drops popBackStack's Boolean, so the lambda matches () -> Unit.
            onFirstBack = {
                nav.popBackStack()
                Unit
            }
            `$composer`.updateRememberedValue(onFirstBack)
        }
        `$composer`.endReplaceGroup()
        // The second group repeats its own changedInstance check because every group keeps its own
        // record of nav. Removing or reordering either group would shift the slots the composer
        // matches by position.
        `$composer`.startReplaceGroup(-2018407207)
        val secondChanged = `$composer`.changedInstance(nav)
        var onSecondBack = `$composer`.rememberedValue()
        if (secondChanged || onSecondBack === Composer.Empty) {
            onSecondBack = {
                nav.popBackStack()
                Unit
            }
            `$composer`.updateRememberedValue(onSecondBack)
        }
        `$composer`.endReplaceGroup()
        // Both callbacks pop the back stack, so swapping them changes nothing today. Their order
        // still follows RegisterScreen's parameters.
        composeWith(`$composer`) { RegisterScreen(vm, onFirstBack as () -> Unit, onSecondBack as () -> Unit) }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
