/*
 * Renders one cell of the vendor product grid. With the grid scope, index and change bits, it
 * skips when nothing it depends on changed; otherwise it reads the product and draws a
 * ProductCard. A money formatter and the open, add-to-cart and wishlist actions are kept in their
 * own replace groups. Each is rebuilt only when vm, the item or onOpenProduct changes. Cart and
 * wishlist flags come fresh from state on each run.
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

/**
 * Draws the grid cell at index as a ProductCard, with cart and wishlist flags read from state.
 */
class HomeScreenVendorProductItem(
    private val items: List<Product>,
    private val state: UiState,
    private val vm: AppViewModel,
    private val onOpenProduct: (Product) -> Unit
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C464@19670L22:LazyGridDsl.kt#7791vq")
        // Compose change bits for the scope and index parameters
        var dirty = changed
        // A zero 0x6 field means the caller passed no scope state, so the composer records 0x4 if
        // changed, else 0x2.
        if (changed and 0x6 == 0) {
            dirty = (if (composer.changed(scope)) 0x4 else 0x2) or changed
        }
        // The index gets the same treatment in the 0x30 field: 0x20 for a new index, 0x10 for the
        // same one.
        if (changed and 0x30 == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }
        // Example: with 0x80 from the caller, same scope (0x2) and same index (0x10) give 0x92 and
        // the cell skips. A changed index (0x20) masks to 0x82 and recomposes.
        if (dirty and 0x93 == 0x92 && composer.skipping) {
            // The old ProductCard stays as it was; returning before traceEventStart keeps trace
            // start and end paired.
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(699646206, dirty, -0x1, "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)")
        }
        // An index outside items throws IndexOutOfBoundsException.
        val item = items[index]
        // Stored values are found by their position within each group, so reordering or adding
        // rememberedValue calls shifts which object each read gets back.
        composer.startReplaceGroup(-92240276)
        val baseUrl = state.baseUrl
        composer.startReplaceGroup(-141519281)
        // Identity check: only a different vm object, not an equal one, forces a new formatter.
        val moneyKey = composer.changedInstance(vm)
        // Composer.Empty comes back on this slot's first composition, which triggers the build
        // below.
        var moneyFormatter = composer.rememberedValue()
        // Rebuilt only for a different vm instance, so ProductCard keeps getting the same
        // formatter object.
        if (moneyKey || moneyFormatter === Composer.Companion.Empty) {
            moneyFormatter = MoneyFormatter(vm)
            composer.updateRememberedValue(moneyFormatter)
        }
        val formatMoney = moneyFormatter as Function1<Double?, String>
        composer.endReplaceGroup()
        // Not remembered, so state changes to the wishlist or cart reach the card on
        // recomposition; with an empty cart, inCart is false.
        val inWishlist = state.wishlist.contains(item.key)
        val inCart = state.cart.any { it.key == item.key }
        composer.startReplaceGroup(-141513664)
        // Keyed on both callback and item, so a change to either one replaces the stored action.
        val openKey = composer.changed(onOpenProduct) or composer.changedInstance(item)
        var openAction = composer.rememberedValue()
        if (openKey || openAction === Composer.Companion.Empty) {
            openAction = OpenProductAction(onOpenProduct, item)
            composer.updateRememberedValue(openAction)
        }
        val onClick = openAction as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-141511873)
        // The cart and wishlist actions capture vm and item only, so onOpenProduct changes leave
        // them in place.
        val cartKey = composer.changedInstance(vm) or composer.changedInstance(item)
        var cartAction = composer.rememberedValue()
        if (cartKey || cartAction === Composer.Companion.Empty) {
            cartAction = AddToCartAction(vm, item)
            composer.updateRememberedValue(cartAction)
        }
        val onAddToCart = cartAction as Function0<Unit>
        composer.endReplaceGroup()
        composer.startReplaceGroup(-141510072)
        val wishlistKey = composer.changedInstance(vm) or composer.changedInstance(item)
        var wishlistAction = composer.rememberedValue()
        if (wishlistKey || wishlistAction === Composer.Companion.Empty) {
            wishlistAction = ToggleWishlistAction(vm, item)
            composer.updateRememberedValue(wishlistAction)
        }
        val onToggleWishlist = wishlistAction as Function0<Unit>
        composer.endReplaceGroup()
        // Reusing the remembered objects keeps these ProductCard arguments the same across
        // recompositions.
        composeWith(composer) { ProductCard(item, baseUrl, formatMoney, inWishlist, inCart, onClick, onAddToCart, onToggleWishlist) }
        // Closes the group opened before baseUrl was read. Starts and ends must stay balanced.
        composer.endReplaceGroup()
        // Closes the trace section started above when tracing is active.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
