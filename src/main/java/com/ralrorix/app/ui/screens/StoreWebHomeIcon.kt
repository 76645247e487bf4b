/*
 * Draws a 20 dp brand-tinted home icon through an invoke with no receiver, so any composable slot
 * can call it. Deprecation warnings inside the call are suppressed, and accessibility services
 * read the fixed content description.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralrorix.app.ui.theme.brand

internal object StoreWebHomeIcon {
    @Composable
    @Suppress("DEPRECATION")
    operator fun invoke() {
        Icon(
            Icons.Outlined.Home,
            contentDescription = "\u0627\u0644\u0631\u0626\u064A\u0633\u064A\u0629",
            modifier = Modifier.size(20.dp),
            tint = brand,
        )
    }
}
