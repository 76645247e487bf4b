/*
 * Draws the bold YER currency label inside a row, coloured by whether YER is the selected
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
internal fun RowScope.YerCurrencyLabel(state: UiState) {
    // The match is an exact string comparison, so any other currency value, including lowercase
    // "yer", gets the muted colour.
    Text(
        text = "ر.ي (يمني)",
        color = if (state.currency == "YER") accent else muted,
        fontWeight = FontWeight.ExtraBold
    )
}
