/*
 * Keeps two composable lambdas as top-level values, so each is built once and reused as slot
 * content: a button body that draws nothing, and a grid item showing an empty-state box.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.ralrorix.app.ui.EmptyBox

// Button content that renders nothing.
internal val productEmptyButtonContent: @Composable() (RowScope.() -> Unit) = {}

/**
 * Hands EmptyBox two fixed strings by position, so their order decides which parameter each one
 * fills.
 */
internal val vendorNoProductsItem: @Composable() (LazyGridItemScope.() -> Unit) = {
    EmptyBox(
        "\u0644\u0627 \u062a\u0648\u062c\u062f \u0645\u0646\u062a\u062c\u0627\u062a \u062d\u0627\u0644\u064a\u0627\u064b",
        "\u0639\u062f \u0644\u0627\u062d\u0642\u0627\u064b \u0623\u0648 \u062a\u0635\u0641\u0651\u062d \u0645\u0648\u0631\u062f\u0627\u064b \u0622\u062e\u0631.",
    )
}
