/*
 * Captures every argument of a product card so Compose can run the card again on recomposition.
 * invoke receives the Composer and an int flag value as plain objects, casts and unboxes them, and
 * forwards them to ComponentsKt.restartProductCard together with all captured fields in the
 * original order.
 */
package com.ralrorix.app.ui;

import androidx.compose.runtime.Composer;

import com.ralrorix.app.data.Product;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Recomposition entry point of the product card: re-invokes it with the captured arguments.
public final class ProductCardRestartLambda implements Function2 {
    public final Product product;
    public final String baseUrl;
    public final Function1 formatMoney;
    public final boolean inWishlist;
    public final boolean inCart;
    public final Function0 onClick;
    public final Function0 onAddToCart;
    public final Function0 onToggleWishlist;
    /**
     * This change bitmask is passed through as captured, separately from the flags supplied on
     * each restart.
     */
    public final int changed;

    public ProductCardRestartLambda(Product product, String baseUrl, Function1 formatMoney, boolean inWishlist, boolean inCart, Function0 onClick, Function0 onAddToCart, Function0 onToggleWishlist, int changed) {
        this.product = product;
        this.baseUrl = baseUrl;
        this.formatMoney = formatMoney;
        this.inWishlist = inWishlist;
        this.inCart = inCart;
        this.onClick = onClick;
        this.onAddToCart = onAddToCart;
        this.onToggleWishlist = onToggleWishlist;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // The casts expect a Composer and an Integer; any other argument types throw
        // ClassCastException.
        return ComponentsKt.restartProductCard(this.product, this.baseUrl, this.formatMoney, this.inWishlist, this.inCart, this.onClick, this.onAddToCart, this.onToggleWishlist, this.changed, (Composer) composer, ((Integer) flags).intValue());
    }
}
