/*
 * Draws the home grid's filter block: a header naming the selected store and the catalog size,
 * then three option rows for availability, price range and sort order. Each row reads its current
 * value from the UiState snapshot and passes a pick to the matching AppViewModel setter, so the
 * block keeps no state of its own.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.UiState
import com.ralrorix.app.data.Product
import com.ralrorix.app.data.StoreCatalog
import com.ralrorix.app.ui.FilterRow
import com.ralrorix.app.ui.SectionHeader

/**
 * Fields are read-only, so what it draws follows the state and catalog it was built with.
 */
internal class HomeFiltersItem(
    private val state: UiState,
    private val catalog: List<Product>,
    private val model: AppViewModel,
) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // When no store is selected the subtitle falls back to the all-products label; the
            // count is catalog.size, so an empty list shows 0.
            SectionHeader(
                "اختياراتك",
                state.selectedStore?.let { StoreCatalog.label(it) } ?: "كل المنتجات",
                "${catalog.size} منتج",
            )
            FilterRow(
                options = listOf("all" to "كل المنتجات", "available" to "المتوفر", "discounted" to "العروض"),
                value = state.availability,
                onSelect = model::setAvailability,
            )
            // Price keys name ranges joined by a hyphen, and the last key is open-ended above
            // 1000.
            FilterRow(
                options = listOf(
                    "all" to "كل الأسعار",
                    "0-100" to "أقل من 100",
                    "100-300" to "100–300",
                    "300-1000" to "300–1000",
                    "1000+" to "أكثر من 1000",
                ),
                value = state.priceFilter,
                onSelect = model::setPriceFilter,
            )
            FilterRow(
                options = listOf(
                    "featured" to "الأكثر صلة",
                    "price-asc" to "السعر ↑",
                    "price-desc" to "السعر ↓",
                    "name" to "الاسم",
                ),
                value = state.sort,
                onSelect = model::setSort,
            )
        }
    }
}
