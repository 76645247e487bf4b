/*
 * Renders two storefront screens in Compose: a single-product detail view and a two-column grid of
 * one vendor's products. Both read from a UiState snapshot and send cart, wishlist and message
 * changes through AppViewModel. The detail screen keeps only local selection state, the shown
 * image index and the chosen variant. It applies the variant to the product with withVariant
 * before checking or adding to the cart. The vendor screen picks the vendor and its products from
 * state by a trimmed slug and hands each product to ProductCard with callbacks.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.UiState
import com.ralrorix.app.data.Product
import com.ralrorix.app.data.ProductVariant
import com.ralrorix.app.data.mediaUrl
import com.ralrorix.app.storeTitle
import com.ralrorix.app.ui.EmptyBox
import com.ralrorix.app.ui.PrimaryButton
import com.ralrorix.app.ui.ProductCard
import com.ralrorix.app.ui.ProductVariantPicker
import com.ralrorix.app.ui.RemoteImage
import com.ralrorix.app.ui.theme.accent
import com.ralrorix.app.ui.theme.appBg
import com.ralrorix.app.ui.theme.brand
import com.ralrorix.app.ui.theme.muted
import com.ralrorix.app.ui.theme.surface2

@Composable
fun ProductDetailScreen(product: Product?, state: UiState, model: AppViewModel, onBackHome: () -> Unit) {
    // A null product shows an empty-state box and returns early, so nothing below has to handle a
    // missing product.
    if (product == null) {
        Box(Modifier.fillMaxSize().background(appBg), contentAlignment = Alignment.Center) {
            EmptyBox("المنتج غير موجود", "عد إلى المتجر واختر منتجاً آخر.", "العودة للتسوق", onBackHome)
        }
        return
    }
    // Paths are resolved against the base URL and blank results are dropped, so the index range
    // and thumbnail count cover only usable URLs; for example, three paths where one resolves
    // blank give two images and still show the thumbnail strip.
    val images = product.images.map { mediaUrl(state.baseUrl, it) }.filter { it.isNotBlank() }
    // Not keyed on the product; the getOrNull below turns an index past the end of the list into a
    // null image model instead of an exception.
    var imageIndex by remember { mutableIntStateOf(0) }

    Column(
        modifier = Modifier.fillMaxSize().background(appBg).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A square frame with ContentScale.Fit shows the whole image, letterboxed on the surface2
        // background.
        Box(
            modifier = Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(18.dp)).background(surface2),
            contentAlignment = Alignment.Center,
        ) {
            if (images.isEmpty()) {
                Text("لا توجد صورة", color = muted)
            } else {
                AsyncImage(
                    model = images.getOrNull(imageIndex),
                    contentDescription = product.name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
        }
        // The thumbnail strip appears only when there is something to switch between, that is, two
        // or more images.
        if (images.size > 1) {
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                images.forEachIndexed { i, url ->
                    Box(
                        Modifier.size(64.dp).clip(RoundedCornerShape(10.dp)).background(surface2),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Box stacks its children in order, so the thumbnail is drawn first and
                        // the transparent button above it receives the taps.
                        RemoteImage(url, Modifier.fillMaxSize().padding(0.dp), product.name)
                        // Transparent overlay that selects this thumbnail as the main image.
                        Button(
                            onClick = { imageIndex = i },
                            modifier = Modifier.fillMaxSize(),
                            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                        ) {}
                    }
                }
            }
        }

        Text(storeTitle(product), color = accent, fontWeight = FontWeight.Bold)
        Text(product.name ?: "", color = brand, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 30.sp)
        if (!product.brand.isNullOrBlank()) Text(product.brand, color = muted)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // A displayPrice of zero or less shows the price-on-request text instead of an amount;
            // with a discount, the base price is shown muted beside it.
            Text(if (product.displayPrice > 0) model.money(product.displayPrice) else "السعر عند الطلب", color = accent, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
            if (product.hasDiscount) Text(model.money(product.price), color = muted)
        }
        // The SKU falls back to the id, then to an empty string.
        Text("رمز المنتج: ${product.sku ?: product.id ?: ""}", color = muted, fontSize = 13.sp)
        // Stock is shown only for vendor products, and a null quantity reads as 0.
        if (product.isVendor) Text("المخزون: ${product.stockQty ?: 0}", color = muted, fontSize = 13.sp)
        if (!product.description.isNullOrBlank()) Text(product.description ?: "", color = muted, fontSize = 14.sp, lineHeight = 22.sp)

        // Keyed on product.key, so the selection resets to null whenever a product with a
        // different key is shown.
        var variant by remember(product.key) { mutableStateOf<ProductVariant?>(null) }
        if (product.variantOptions.isNotEmpty()) {
            ProductVariantPicker(product.variantOptions, variant, model::money, { variant = it })
            // The option price line appears only when the chosen variant carries its own
            // displayPrice.
            variant?.displayPrice?.let { Text("سعر الخيار: ${model.money(it)}", color = accent, fontWeight = FontWeight.Bold) }
        }

        // Cart lines are matched on the key of the variant-applied product, so the in-cart label
        // depends on the current variant choice.
        val isInCart = state.cart.any { it.key == product.withVariant(variant).key }
        PrimaryButton(
            if (isInCart) "مضاف للسلة — أضف المزيد" else "أضف إلى السلة",
            onClick = {
                if (product.variantOptions.isNotEmpty() && variant == null) {
                    // Products with options cannot be added until a variant is picked; the view
                    // model's message is set instead of adding.
                    model.message = "اختر اللون أو المقاس أولاً"
                } else {
                    model.addToCart(product.withVariant(variant))
                }
            },
        )
        // The wishlist is toggled by the plain product key, so it is the same entry whichever
        // variant is selected.
        Button(
            onClick = { model.toggleWishlist(product.key) },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = brand),
        ) { Text(if (state.wishlist.contains(product.key)) "في المفضلة" else "أضف للمفضلة") }
    }
}

@Composable
fun VendorStoreScreen(slug: String, state: UiState, model: AppViewModel, onOpenProduct: (Product) -> Unit) {
    // Both this slug and the stored slugs are trimmed, so surrounding whitespace on either side
    // does not prevent a match.
    val normalizedSlug = slug.trim()
    // When no vendor matches, the header falls back to the raw slug and a default description.
    val vendor = state.vendors.firstOrNull { it.storeSlug.trim() == normalizedSlug }
    // A product's vendorSlug takes precedence over its storeSlug; a product with neither yields
    // null and never matches.
    val products = state.vendorProducts.filter { (it.vendorSlug ?: it.storeSlug)?.trim() == normalizedSlug }
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize().background(appBg),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The header spans both grid columns so it sits above the product cards.
        item(span = { androidx.compose.foundation.lazy.grid.GridItemSpan(2) }) {
            Column {
                Text("✓ مورد معتمد", color = accent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Text(vendor?.storeName ?: slug, color = brand, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
                // ifBlank turns an empty or whitespace-only description into null, so the default
                // text is shown for it too.
                Text(
                    vendor?.description?.ifBlank { null } ?: "متجر معتمد ضمن موردي منصة الوسيط.",
                    color = muted,
                    fontSize = 13.sp,
                )
            }
        }
        if (products.isEmpty()) {
            // The empty-state item spans both columns, just like the header.
            item(span = { androidx.compose.foundation.lazy.grid.GridItemSpan(2) }, content = vendorNoProductsItem)
        } else {
            // Items are keyed by product.key, which the lazy grid needs to be unique within the
            // list. The in-cart check here compares the plain product key without applying any
            // variant, unlike the detail screen.
            items(products, key = { it.key }) { p ->
                ProductCard(
                    product = p,
                    baseUrl = state.baseUrl,
                    money = model::money,
                    wished = state.wishlist.contains(p.key),
                    inCart = state.cart.any { it.key == p.key },
                    onClick = { onOpenProduct(p) },
                    onAdd = { model.addToCart(p) },
                    onWish = { model.toggleWishlist(p.key) },
                )
            }
        }
    }
}
