/*
 * Adapts a per-product span function into the index-based span callback a lazy grid takes, reading
 * the product at that index from a fixed list.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.ralrorix.app.data.Product

class SearchItemSpan(
    private val span: (LazyGridItemSpanScope, Product) -> GridItemSpan,
    private val items: List<Product>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside the list throws, as ordinary List indexing does.
     */
    override fun invoke(context: LazyGridItemSpanScope, index: Int): GridItemSpan = span(context, items[index])
}
