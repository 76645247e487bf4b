package com.ralrorix.app.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class Product(
    val sku: String? = null,
    val name: String? = null,
    val brand: String? = null,
    val store: String? = null,

    val price: Double? = null,              // original price
    @SerializedName("sale_price") val salePrice: Double? = null,

    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("image_urls")
    @JsonAdapter(StringListAdapter::class)
    val imageUrls: List<String>? = null,

    @SerializedName("product_url") val productUrl: String? = null,
    val url: String? = null,
    val category: String? = null,
    val rating: Double? = null,
    @SerializedName("reviews_count") val reviewsCount: Int? = null,
    val description: String? = null,
    @SerializedName("stock_qty") val stockQty: Int? = null,
    val unit: String? = null,

    val id: Int? = null,
    val quantity: Int? = null,

    @SerializedName("_is_vendor") val isVendor: Boolean = false,
    @SerializedName("_vendor_slug") val vendorSlug: String? = null,
    @SerializedName("_vendor_name") val vendorName: String? = null,
    @SerializedName("store_slug") val storeSlug: String? = null,
    @SerializedName("store_name") val storeName: String? = null,

    // Selectable product options.
    @JsonAdapter(ProductVariantsAdapter::class)
    val variants: List<ProductVariant>? = emptyList(),
    @SerializedName("variant_key") val variantKey: String? = null,
) {
    /** Price to show as the main figure: sale if valid, else original. */
    val displayPrice: Double get() {
        val s = salePrice
        // A zero or negative sale price counts as no sale.
        if (s != null && s > 0) return s
        return price ?: 0.0
    }

    /** True when there is a genuine discount (sale price below the original). */
    val hasDiscount: Boolean
        get() = (salePrice ?: 0.0) > 0.0 && (price ?: 0.0) > (salePrice ?: 0.0)

    /** All real image URLs for this product. */
    val images: List<String>
        get() = buildList {
            // A null URL goes in as "" and is removed by the filter below.
            add(imageUrl ?: "")
            addAll(imageUrls ?: emptyList())
        }.map { it.trim() }
            .filter { it.isNotBlank() && it != "[]" && it.lowercase() != "null" }
            .distinct()

    /** Quantity to add to cart (defaults to 1). */
    val qty get() = (quantity ?: 1).coerceAtLeast(1)

    val variantOptions: List<ProductVariant> get() = variants ?: emptyList()

    /** Returns a copy with the variant's name suffix, prices, image and variant key applied. */
    fun withVariant(variant: ProductVariant?): Product {
        if (variant == null) return this
        val parts = listOfNotNull(
            variant.color?.trim()?.takeIf(String::isNotBlank),
            variant.size?.trim()?.takeIf(String::isNotBlank),
        ).distinct()
        // A label is kept only when it adds something: it is dropped if it repeats the colour or
        // size, or equals the untrimmed variant SKU.
        val label = variant.label?.trim()?.takeIf { it.isNotBlank() && it !in parts && it != variant.sku }
        val selectedParts = parts + listOfNotNull(label)
        // Without a SKU the key is built from the parts, e.g. colour "Red" and size "M" give
        // "Red-M"; with no parts it is empty and variantKey becomes null.
        val selectedSku = variant.sku?.trim()?.takeIf(String::isNotBlank) ?: selectedParts.joinToString("-")
        // When the variant has no sale price, the product's sale price is kept only if the variant
        // sets no other price; else the variant price becomes the sale price, which equals the
        // price, so hasDiscount stays false.
        return copy(
            name = if (selectedParts.isEmpty()) name else "${name.orEmpty()} — ${selectedParts.joinToString(" / ")}",
            price = variant.price ?: price,
            salePrice = variant.salePrice
                ?: salePrice?.takeIf { variant.price == null || variant.price == price } ?: variant.price,
            imageUrl = variant.imageUrl?.takeIf { it.isNotBlank() } ?: imageUrl,
            variantKey = selectedSku.takeIf { it.isNotBlank() },
        )
    }

    /**
     * Stable identity key.
     *
     * Vendor items: `vendor:<vendor slug or store slug>:<sku or id>`;
     * other items: `store:<store>:<sku>`. All parts are lowercased and the
     * trimmed, lowercased variant key is appended when present.
     */
    val key: String
        get() {
            val isVendor = this.isVendor || !vendorSlug.isNullOrBlank()
            return if (isVendor) {
                val slug = (vendorSlug ?: storeSlug ?: "").lowercase()
                // Falls back to the row id when there is no SKU.
                val raw = sku ?: id?.toString() ?: ""
                // Example: slug "Acme", SKU "AB12", variant key " Red-M " give
                // "vendor:acme:ab12:red-m". Only the variant key is trimmed.
                var key = "vendor:$slug:${raw.lowercase()}"
                val optionKey = variantKey?.trim()?.lowercase().orEmpty()
                if (optionKey.isNotBlank()) key += ":$optionKey"
                key
            } else {
                val slug = (store ?: "").lowercase()
                // Items without a SKU share one key per store, since the row id is not used here.
                var key = "store:$slug:${(sku ?: "").lowercase()}"
                val optionKey = variantKey?.trim()?.lowercase().orEmpty()
                if (optionKey.isNotBlank()) key += ":$optionKey"
                key
            }
        }
}
