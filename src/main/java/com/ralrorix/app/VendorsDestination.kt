/*
 * Shows the vendors list from the current state and passes a chosen vendor's slug to openVendor.
 * Unlike the sibling destinations, it holds no AppViewModel.
 */
package com.ralrorix.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ralrorix.app.ui.screens.VendorsScreen

internal class VendorsDestination(
    private val nav: NavHostController,
    private val uiState: State<UiState>
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // Reading uiState.value here makes this composable recompose when the state changes.
        VendorsScreen(
            state = uiState.value,
            onOpenVendor = { slug -> openVendor(nav, slug) }
        )
    }
}
