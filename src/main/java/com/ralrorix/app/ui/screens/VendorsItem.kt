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
                SectionHeader(
                    eyebrow = "",
                    title = "متاجر محلية معتمدة",
                    count = state.vendors.size.toString(),
                )
                val scrollState = rememberScrollState(0)
                Row(
                    modifier = Modifier.horizontalScroll(scrollState),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                    content = {
                        val allVendors = Vendor(
                            storeName = "جميع الموردين",
                            storeSlug = "",
                        )
                        val allBaseUrl = state.baseUrl
                        val allSelected = state.selectedVendor == null
                        VendorChip(
                            vendor = allVendors,
                            baseUrl = allBaseUrl,
                            selected = allSelected,
                            onClick = {
                                vm.setVendor(null)
                                onVendors()
                            },
                        )
                        for (vendor in state.vendors) {
                            // trimming with no characters leaves the slug as it is
                            val slug = vendor.storeSlug.trim { it.isWhitespace() }.trim(*charArrayOf()).trim(*charArrayOf())
                            val baseUrl = state.baseUrl
                            val selected = state.selectedVendor == vendor.storeSlug
                                    || state.selectedVendor == slug
                            VendorChip(
                                vendor = vendor,
                                baseUrl = baseUrl,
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
