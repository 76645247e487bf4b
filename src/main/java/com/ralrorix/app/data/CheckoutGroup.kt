/*
 * Describes one checkout group: its item count and subtotal plus the shipping and payment methods
 * offered, with snake_case JSON keys mapped by SerializedName.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a bare group is type "global" with no vendor.
 */
data class CheckoutGroup(
    val key: String = "",
    val type: String = "global",
    @SerializedName("vendor_id") val vendorId: Int? = null,
    @SerializedName("vendor_slug") val vendorSlug: String? = null,
    val label: String = "",
    @SerializedName("item_count") val itemCount: Int = 0,
    val subtotal: Double = 0.0,
    @SerializedName("shipping_methods") val shippingMethods: List<ShippingMethod> = emptyList(),
    @SerializedName("payment_methods") val paymentMethods: List<PaymentMethod> = emptyList(),
)
