package com.ralrorix.app.ui;

import androidx.compose.runtime.Composer;

import com.ralrorix.app.data.Product;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Recomposition entry point of the product card: re-invokes it with the captured arguments.
public final class ProductCardRestartLambda implements Function2 {
    public final Product product;
    public final String label;
    public final Function1 onSelect;
    public final boolean inWishlist;
    public final boolean inCart;
    public final Function0 onToggleWishlist;
    public final Function0 onAddToCart;
    public final Function0 onOpen;
    /**
     * The caller's change bits, passed back unchanged on every restart.
     */
    public final int changed;

    public ProductCardRestartLambda(Product product, String label, Function1 onSelect, boolean inWishlist, boolean inCart, Function0 onToggleWishlist, Function0 onAddToCart, Function0 onOpen, int changed) {
        this.product = product;
        this.label = label;
        this.onSelect = onSelect;
        this.inWishlist = inWishlist;
        this.inCart = inCart;
        this.onToggleWishlist = onToggleWishlist;
        this.onAddToCart = onAddToCart;
        this.onOpen = onOpen;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // The composer and flags come from each recomposition, while the card arguments stay as
        // captured. Flags arrive boxed and are unboxed here.
        return ComponentsKt.productCard$lambda$8(this.product, this.label, this.onSelect, this.inWishlist, this.inCart, this.onToggleWishlist, this.onAddToCart, this.onOpen, this.changed, (Composer) composer, ((Integer) flags).intValue());
    }
}
