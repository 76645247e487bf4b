/*
 * Holds composable lambdas as top-level values, each built once and reused, that forward to the
 * same-named home composables. The receiver type decides where each can be passed: RowScope ones
 * fit button content slots, and plain ones fit slots with no receiver.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal val homeSearchButtonLabel: @Composable() (RowScope.() -> Unit) = {
    HomeSearchButtonLabel()
}

internal val homeStoresButtonLabel: @Composable() (RowScope.() -> Unit) = {
    HomeStoresButtonLabel()
}

internal val homeSearchPlaceholder: @Composable() (() -> Unit) = {
    HomeSearchPlaceholder()
}

/**
 * The LazyGridItemScope receiver means this value fits a lazy grid item block, and so do the two
 * values after it.
 */
internal val homeCatalogHeader: @Composable() (LazyGridItemScope.() -> Unit) = {
    HomeCatalogHeader()
}

internal val homeNoVendorProducts: @Composable() (LazyGridItemScope.() -> Unit) = {
    HomeNoVendorProducts()
}

internal val homeFooter: @Composable() (LazyGridItemScope.() -> Unit) = {
    HomeFooter()
}

internal val homeLoginButtonLabel: @Composable() (RowScope.() -> Unit) = {
    HomeLoginButtonLabel()
}

internal val homeFetchProductButtonLabel: @Composable() (RowScope.() -> Unit) = {
    HomeFetchProductButtonLabel()
}

internal val homeLoadingIndicator: @Composable() (() -> Unit) = {
    HomeLoadingIndicator()
}

internal val homeSearchIcon: @Composable() (() -> Unit) = {
    HomeSearchIcon()
}
