/*
 * Draws a brand-tinted refresh icon at 19 dp, one less than the 20 dp close, home and download
 * icons. It uses an invoke with no receiver, so any composable slot can call it.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralrorix.app.ui.theme.brand

internal object StoreWebRefreshIcon {
    @Composable
    @Suppress("DEPRECATION")
    operator fun invoke() {
        Icon(
            Icons.Outlined.Refresh,
            contentDescription = "\u062A\u062D\u062F\u064A\u062B",
            modifier = Modifier.size(19.dp),
            tint = brand,
        )
    }
}
