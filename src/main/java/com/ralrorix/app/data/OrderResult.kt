/*
 * Carries the reply to an order submission: an ok flag, an error message, the new id, totals split
 * into items and shipping, and payment details.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

/**
 * Gson fills the untyped fulfillment and vendor_sub_orders maps with its default types, so any
 * JSON number arrives as Double.
 */
data class OrderResult(
    val ok: Boolean = false,
    val error: String? = null,
    val id: Int? = null,
    val total: Double? = null,
    // Payment fields
    @SerializedName("items_total") val itemsTotal: Double? = null,
    @SerializedName("shipping_total") val shippingTotal: Double? = null,
    @SerializedName("payment_status") val paymentStatus: String? = null,
    @SerializedName("payment_reference") val paymentReference: String? = null,
    @SerializedName("payment_method") val paymentMethod: String? = null,
    val fulfillment: List<Map<String, Any>>? = null,
    @SerializedName("vendor_sub_orders") val vendorSubOrders: List<Map<String, Any>>? = null,
)
