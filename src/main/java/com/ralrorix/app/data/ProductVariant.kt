/*
 * Models one product option and derives a display label and effective price from its optional
 * fields.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

data class ProductVariant(
  val sku: String? = null,
  val label: String? = null,
  val name: String? = null,
  val color: String? = null,
  val size: String? = null,
  val price: Double? = null,
  @SerializedName("sale_price") val salePrice: Double? = null,
  @SerializedName("image_url") val imageUrl: String? = null,
  @SerializedName("in_stock") val inStock: Boolean = true,
) {
  /**
   * Trimmed, non-blank, deduplicated parts join in color, size, label, name, sku order, so color
   * "Red", size "M", name "Red" gives "Red / M"; if nothing remains, a fixed fallback label is
   * used.
   */
  val displayLabel: String
    get() = listOfNotNull(color, size, label, name, sku)
      .map { it.trim() }
      .filter { it.isNotBlank() }
      .distinct()
      .joinToString(" / ")
      .ifBlank { "خيار" }

  /**
   * A positive sale price wins over a positive regular price; the result is null when neither is
   * above zero.
   */
  val displayPrice: Double?
    get() = salePrice?.takeIf { it > 0 } ?: price?.takeIf { it > 0 }
}
