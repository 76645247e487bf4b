/*
 * Adapts a per-product span function to the lazy grid's index-based span callback. The scope is
 * passed on untouched, so the span function can read how many cells the line holds.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.ralrorix.app.data.Product

class HomeScreenVendorProductItemSpan(
    private val span: Function2<LazyGridItemSpanScope, Product, GridItemSpan>,
    private val items: List<Product>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * Adapts a per-product span function to the grid's index-based span callback. Index must lie
     * within items.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = span(scope, items[index])
}
