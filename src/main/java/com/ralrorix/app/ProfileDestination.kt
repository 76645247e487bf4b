/*
 * Supplies the profile destination's content by passing the current UiState and the view model to
 * ProfileScreen. It builds no callbacks, so it opens no replace groups and casts nothing.
 * stateDelegate.value is read inside the block handed to composeWith rather than before it.
 */
package com.ralrorix.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry

import com.ralrorix.app.ui.screens.ProfileScreen
import com.ralrorix.app.ui.composeWith

internal class ProfileDestination(
    private val vm: AppViewModel,
    private val stateDelegate: State<UiState>,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        `$this$composable`: AnimatedContentScope,
        it: NavBackStackEntry,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(978903710, `$changed`, -1, "com.ralrorix.app.RalrorixAppUi.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:303)")
        }
        // Reading value here ties recomposition of the profile to UiState changes.
        composeWith(`$composer`) { ProfileScreen(stateDelegate.value, vm) }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
