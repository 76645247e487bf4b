/*
 * Shows the stores screen from the current state. Choosing a store goes to the home route without
 * passing its key, and opening a store's site navigates to store-web/ followed by that key.
 */
package com.ralrorix.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ralrorix.app.ui.screens.StoresScreen

internal class StoresDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
    private val uiState: State<UiState>
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // uiState.value is read during composition, so this screen recomposes whenever the state
        // changes.
        StoresScreen(
            state = uiState.value,
            vm = vm,
            onOpenStore = { go(nav, "home") },
            onOpenStoreSite = { storeKey -> safeNavigate(nav, "store-web/$storeKey") }
        )
    }
}
