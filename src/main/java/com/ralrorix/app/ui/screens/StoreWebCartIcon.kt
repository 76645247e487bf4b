/*
 * Draws a 16 dp brand-tinted shopping-bag icon through a RowScope-receiver invoke, so it can only
 * be called inside row content such as a button body. Deprecation warnings inside the call are
 * suppressed, and accessibility services read the fixed content description.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ShoppingBag
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralrorix.app.ui.theme.brand

internal object StoreWebCartIcon {
    @Composable
    @Suppress("DEPRECATION")
    operator fun RowScope.invoke() {
        Icon(
            Icons.Outlined.ShoppingBag,
            contentDescription = "\u0623\u0636\u0641 \u0644\u0644\u0633\u0644\u0629",
            modifier = Modifier.size(16.dp),
            tint = brand,
        )
    }
}
