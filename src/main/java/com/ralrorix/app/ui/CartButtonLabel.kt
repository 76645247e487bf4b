/*
 * Renders the bold 12sp text on a product card's cart button, chosen from the cart state and
 * vendor stock.
 */
package com.ralrorix.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.ralrorix.app.data.Product

internal class CartButtonLabel(
    private val inCart: Boolean,
    private val product: Product
) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Being in the cart takes precedence. Otherwise only vendor products show the unavailable
        // text, and a null stockQty counts as 0. For example, a vendor product with stock 0 is
        // unavailable, while a non-vendor product with stock 0 still offers add-to-cart.
        val label = if (inCart) "✓ مضاف للسلة" else if (product.isVendor) (if ((product.stockQty ?: 0) <= 0) "غير متوفر" else "أضف للسلة") else "أضف للسلة"
        Text(
            text = label,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
