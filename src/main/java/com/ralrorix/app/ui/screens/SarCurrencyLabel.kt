/*
 * Draws the bold SAR currency label inside a row, coloured by whether SAR is the selected
 * currency.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.ralrorix.app.UiState
import com.ralrorix.app.ui.theme.accent
import com.ralrorix.app.ui.theme.muted

@Composable
internal fun RowScope.SarCurrencyLabel(state: UiState) {
    // The match is an exact string comparison, so any other currency value, including lowercase
    // "sar", gets the muted colour.
    Text(
        text = "ر.س (سعودي)",
        color = if (state.currency == "SAR") accent else muted,
        fontWeight = FontWeight.ExtraBold
    )
}
