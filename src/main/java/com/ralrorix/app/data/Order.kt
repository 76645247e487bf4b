/*
 * Holds one order decoded from JSON by Gson: annotated properties read snake_case keys, the rest
 * read keys matching the property name, and items nests a list of Product.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor, and keys missing
 * from the JSON leave id at 0 and other fields null.
 */
data class Order(
    val id: Int = 0,
    val status: String? = null,
    val total: Double? = null,
    val items: List<Product>? = null,
    @SerializedName("customer_name") val customerName: String? = null,
    @SerializedName("customer_email") val customerEmail: String? = null,
    @SerializedName("customer_phone") val customerPhone: String? = null,
    // Payment fields
    @SerializedName("payment_status") val paymentStatus: String? = null,
    @SerializedName("payment_method") val paymentMethod: String? = null,
    @SerializedName("payment_reference") val paymentReference: String? = null,
    @SerializedName("shipping_total") val shippingTotal: Double? = null,
    @SerializedName("payment_receipt") val paymentReceipt: String? = null,
    @SerializedName("payment_notes") val paymentNotes: String? = null,
    val currency: String? = null,
    @SerializedName("currency_rate") val currencyRate: Double? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    val notes: String? = null,
)
