/*
 * Grid item that renders a header and a horizontally scrolling row of vendor chips built from the
 * UI state. The first chip stands for all vendors and clears the selection. Each later chip
 * selects one vendor by its trimmed slug and asks the caller to open it. The highlight is read
 * from state.selectedVendor, and each click updates the view model before the navigation callback
 * runs.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.UiState
import com.ralrorix.app.data.Vendor
import com.ralrorix.app.ui.SectionHeader
import com.ralrorix.app.ui.VendorChip
import com.ralrorix.app.ui.composeWith

internal class VendorsItem(
    private val state: UiState,
    private val vm: AppViewModel,
    private val onVendors: () -> Unit,
    private val onOpenVendor: (String) -> Unit,
) : Function3<LazyGridItemScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$item`: LazyGridItemScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        if ((`$changed` and 0x11) != 16 || !`$composer`.skipping) {
            composeWith(`$composer`) { Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The count covers only state.vendors, so the all-vendors chip is left out: five
                // vendors show "5" beside six chips.
                SectionHeader(
                    eyebrow = "",
                    title = "متاجر محلية معتمدة",
                    count = state.vendors.size.toString(),
                )
                // rememberScrollState keeps the row's scroll position across recompositions. The
                // first chip uses a placeholder vendor with an empty slug. It is selected only
                // when no vendor is chosen.
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                    content = {
                        VendorChip(
                            vendor = Vendor(
                                storeName = "جميع الموردين",
                                storeSlug = "",
                            ),
                            baseUrl = state.baseUrl,
                            selected = state.selectedVendor == null,
                            onClick = {
                                vm.setVendor(null)
                                onVendors()
                            },
                        )
                        for (vendor in state.vendors) {
                            // Trimming means the view model and onOpenVendor get the slug without
                            // surrounding spaces.
                            val slug = vendor.storeSlug.trim()
                            // Matching either form keeps the chip highlighted however the
                            // selection was stored. For storeSlug " shop ", both "shop" (which
                            // this chip's click sets) and " shop " highlight it.
                            val selected = state.selectedVendor == vendor.storeSlug
                                    || state.selectedVendor == slug
                            // On click the selection is set first, then navigation runs with the
                            // same trimmed slug.
                            VendorChip(
                                vendor = vendor,
                                baseUrl = state.baseUrl,
                                selected = selected,
                                onClick = {
                                    vm.setVendor(slug)
                                    onOpenVendor(slug)
                                },
                            )
                        }
                    },
                )
            } }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
