/*
 * Renders one cell of a lazy search grid. It reads the item at the given index as a Product, works
 * out wishlist and cart flags from UiState, and hands them to ProductCard with a formatter and
 * three click callbacks. Each callback object is kept in a remembered slot inside its own replace
 * group, so it keeps the same identity across recompositions until vm, product or onOpenProduct
 * changes. A changed bitmask lets the body be skipped when neither the scope nor the index has
 * changed.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.ralrorix.app.AppViewModel
import com.ralrorix.app.UiState
import com.ralrorix.app.data.Product
import com.ralrorix.app.ui.ProductCard
import com.ralrorix.app.ui.composeWith

/** Grid cell content that renders one search result as a product card. */
internal class SearchGridItemContent(
    private val items: List<Any>,
    private val state: UiState,
    private val vm: AppViewModel,
    private val onOpenProduct: (Product) -> Unit,
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C464@19670L22:LazyGridDsl.kt#7791vq")
        var dirty = changed
        // When the caller gives no state for scope (bits 0x6 clear), the composer is asked and 0x4
        // (changed) or 0x2 (unchanged) is recorded.
        if (changed and 0x6 == 0) {
            dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
        }
        // The index uses the next slot the same way: 0x20 marks changed and 0x10 marks unchanged.
        if (changed and 0x30 == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }
        // Skipping needs the scope and index unchanged bits (0x2, 0x10) and bit 0x80 to be set,
        // with bit 0x1 clear, and the composer must allow skipping.
        if (dirty and 0x93 == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    699646206,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)",
                )
            }
            // Every item must be a Product, otherwise the cast throws ClassCastException.
            val product = items[index] as Product
            // This group stays open around all the remembered slots and the card and is closed
            // after ProductCard.
            composer.startReplaceGroup(-876835068)
            val baseUrl = state.baseUrl
            composer.startReplaceGroup(1357191863)
            val vmChanged =
                composer.changedInstance(vm)
            // The money formatter is remembered and rebuilt only when the view model instance
            // changes, so ProductCard gets the same instance across recompositions.
            var moneyFormatter = composer.rememberedValue()
            if (vmChanged || moneyFormatter === Composer.Empty) {
                moneyFormatter = SearchMoneyFormatter(
                    vm,
                )
                composer.updateRememberedValue(moneyFormatter)
            }
            composer.endReplaceGroup()
            @Suppress("UNCHECKED_CAST")
            val formatMoney =
                moneyFormatter as (Double?) -> String
            val isInWishlist =
                state.wishlist.contains(
                    product.key,
                )
            // This scans the whole cart for each cell, so the cost grows with cart size.
            val inCart =
                state.cart.any { it.key == product.key }
            composer.startReplaceGroup(1357197480)
            // onOpenProduct is compared by equality but product by identity, so an equal but new
            // Product instance still rebuilds the action.
            val openChanged =
                composer.changed(onOpenProduct) or composer.changedInstance(product)
            var openAction = composer.rememberedValue()
            if (openChanged || openAction === Composer.Empty) {
                openAction = SearchOpenProductAction(
                    onOpenProduct,
                    product,
                )
                composer.updateRememberedValue(openAction)
            }
            composer.endReplaceGroup()
            @Suppress("UNCHECKED_CAST")
            val onClick =
                openAction as () -> Unit
            composer.startReplaceGroup(1357199271)
            // The toggle and add actions capture both vm and product, so a change in either one
            // replaces them.
            val toggleChanged =
                composer.changedInstance(vm) or composer.changedInstance(product)
            var toggleAction = composer.rememberedValue()
            if (toggleChanged || toggleAction === Composer.Empty) {
                toggleAction = SearchToggleWishlistAction(
                    vm,
                    product,
                )
                composer.updateRememberedValue(toggleAction)
            }
            composer.endReplaceGroup()
            @Suppress("UNCHECKED_CAST")
            val onToggleWishlist =
                toggleAction as () -> Unit
            composer.startReplaceGroup(1357201072)
            val addChanged =
                composer.changedInstance(vm) or composer.changedInstance(product)
            var addAction = composer.rememberedValue()
            if (addChanged || addAction === Composer.Empty) {
                addAction = SearchAddToCartAction(
                    vm,
                    product,
                )
                composer.updateRememberedValue(addAction)
            }
            composer.endReplaceGroup()
            @Suppress("UNCHECKED_CAST")
            val onAddToCart =
                addAction as () -> Unit
            // The captured flags are plain values, so ProductCard sees updated wishlist or cart
            // state only when this cell recomposes.
            composeWith(composer) { ProductCard(
                product,
                baseUrl,
                formatMoney,
                isInWishlist,
                inCart,
                onClick,
                onAddToCart,
                onToggleWishlist,
            ) }
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
