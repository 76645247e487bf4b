/*
 * Builds the text shown inside the product import button, switching its wording on
 * UiState.importingProduct.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.ralrorix.app.UiState

/** Label for the product import button, showing progress while importing. */
private class ProductLoadingLabel(private val state: UiState) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Shows the in-progress label while importingProduct is true, otherwise the idle fetch
        // label.
        Text(if (state.importingProduct) "جارٍ الجلب…" else "جلب المنتج", fontWeight = FontWeight.Bold)
    }
}
