/*
 * Renders the bold 12sp text of a button, switching between two fixed labels depending on whether
 * a fetch is busy.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.busyButtonLabel(busy: Boolean) {
    Text(
        text = if (busy) "جارٍ الجلب…" else "جلب المنتج",
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
    )
}
