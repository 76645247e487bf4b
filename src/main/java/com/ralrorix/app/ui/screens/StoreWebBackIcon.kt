/*
 * Draws the 20 dp back arrow for a web screen, reading canGoBack.value during composition so it
 * recomposes whenever a WebView client updates that flag.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralrorix.app.ui.theme.brand
import com.ralrorix.app.ui.theme.muted

@Composable
internal fun StoreWebBackIcon(canGoBack: MutableState<Boolean>) {
    // The tint is brand when going back is possible and muted at 35% alpha otherwise, and the icon
    // is always drawn.
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "السابق",
        modifier = Modifier.size(20.dp),
        tint = if (canGoBack.value) brand else muted.copy(alpha = 0.35f),
    )
}
