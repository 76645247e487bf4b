/*
 * Grid item that shows a section header for the vendor products, using the list's size as its
 * count.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import com.ralrorix.app.data.Product
import com.ralrorix.app.ui.SectionHeader
import com.ralrorix.app.ui.composeWith

internal class VendorProductsItem(
    private val vendorProducts: List<Product>,
) : Function3<LazyGridItemScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$item`: LazyGridItemScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // Draws the header unless the composer reports that it can skip, in which case
        // skipToGroupEnd keeps the earlier output. For example, three products show "3".
        if ((`$changed` and 0x11) != 16 || !`$composer`.skipping) {
            composeWith(`$composer`) { SectionHeader(
                eyebrow = "من شركائنا",
                title = "منتجات الموردين",
                count = vendorProducts.size.toString(),
            ) }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
