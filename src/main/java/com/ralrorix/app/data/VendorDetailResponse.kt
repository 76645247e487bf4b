/*
 * Vendor lookup reply: the vendor, its products and count, or ok false with an error.
 */
package com.ralrorix.app.data

data class VendorDetailResponse(
    val ok: Boolean = false,
    val error: String? = null,
    val vendor: Vendor? = null,
    val products: List<Product> = emptyList(),
    val count: Int = 0,
)
