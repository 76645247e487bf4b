/*
 * Draws the home grid's store strip: a header with the store count, then a horizontally scrolling
 * row of chips. The first chip clears the store filter, and one chip follows for each entry in
 * state.stores. Tapping a store chip either opens that store's site through onOpenStoreSite or,
 * when StoreCatalog gives no site URL, sets the store filter on AppViewModel.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.UiState
import com.ralrorix.app.data.Store
import com.ralrorix.app.data.StoreCatalog
import com.ralrorix.app.ui.SectionHeader
import com.ralrorix.app.ui.StoreChip

internal class HomeStoreChipsItem(
    private val state: UiState,
    private val model: AppViewModel,
    private val onOpenStoreSite: (String) -> Unit,
) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            SectionHeader("المتاجر العالمية", "تسوّق من أشهر المتاجر", "${state.stores.size} متجر")
            // horizontalScroll lets the row run past the screen width for any number of stores,
            // and rememberScrollState keeps the scroll offset across recompositions.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Chip that clears the store selection
                StoreChip(
                    store = Store("", "جميع المتاجر"),
                    baseUrl = state.baseUrl,
                    selected = state.selectedStore == null,
                    onSelect = { model.setStore(null) },
                )
                // A chip shows as selected only when its storeKey equals state.selectedStore.
                state.stores.forEach { store ->
                    StoreChip(
                        store = store,
                        baseUrl = state.baseUrl,
                        selected = state.selectedStore == store.storeKey,
                        onSelect = {
                            if (!StoreCatalog.siteUrl(store.storeKey, store.externalUrl).isNullOrBlank()) {
                                // A store with a non-blank site URL is opened rather than
                                // selected, so tapping it leaves the store filter unchanged.
                                onOpenStoreSite(store.storeKey)
                            } else {
                                model.setStore(store.storeKey)
                            }
                        },
                        onOfficialSite = {
                            if (!StoreCatalog.siteUrl(store.storeKey, store.externalUrl).isNullOrBlank()) {
                                // When the URL is null or blank, the official-site action does
                                // nothing.
                                onOpenStoreSite(store.storeKey)
                            }
                        },
                    )
                }
            }
        }
    }
}
