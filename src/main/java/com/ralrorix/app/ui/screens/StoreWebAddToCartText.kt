/*
 * Renders fixed extra-bold text through an invoke that needs a RowScope receiver, so it can only
 * be called from row content such as a button body.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object StoreWebAddToCartText {
    @Composable
    operator fun RowScope.invoke() {
        Text("\u0623\u0636\u0641 \u0625\u0644\u0649 \u0627\u0644\u0633\u0644\u0629", fontWeight = FontWeight.ExtraBold)
    }
}
