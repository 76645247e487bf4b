/*
 * Renders fixed bold text in the brand color through a RowScope-receiver invoke, so it fits only
 * row content such as a button's body.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.ralrorix.app.ui.theme.brand

internal object StoreWebDetailsText {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            "\u0639\u0631\u0636 \u0627\u0644\u062A\u0641\u0627\u0635\u064A\u0644",
            color = brand,
            fontWeight = FontWeight.Bold,
        )
    }
}
