/*
 * Draws a 20 dp download icon through an invoke with no receiver. Unlike its sibling icons it
 * passes no tint, so Icon falls back to the current content color and matches whatever container
 * hosts it.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object StoreWebDownloadIcon {
    @Composable
    @Suppress("DEPRECATION")
    operator fun invoke() {
        Icon(
            Icons.Outlined.FileDownload,
            contentDescription = "\u0625\u0631\u0634\u0627\u062F\u0627\u062A \u0625\u0636\u0627\u0641\u0629 \u0645\u0646\u062A\u062C",
            modifier = Modifier.size(20.dp),
        )
    }
}
