/*
 * Draws a 20 dp brand-tinted close icon through an invoke with no receiver, so unlike the
 * row-scoped objects it can be called from any composable. Accessibility services announce the
 * fixed content description.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralrorix.app.ui.theme.brand

internal object StoreWebCloseIcon {
    @Composable
    @Suppress("DEPRECATION")
    operator fun invoke() {
        Icon(
            Icons.Outlined.Close,
            contentDescription = "\u0625\u063A\u0644\u0627\u0642",
            modifier = Modifier.size(20.dp),
            tint = brand,
        )
    }
}
