/*
 * Holds the body of an order-creation request that Gson serializes: customer contact details, the
 * ordered items, and a shipping address given either by a saved address id or by separate fields.
 * It also carries fulfillment choices, a card payment or a payment receipt with notes, and the
 * currency with its rate. @SerializedName maps each camelCase property to its snake_case JSON key.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

/**
 * Only the three customer fields and items have no default, so a caller sets just the address,
 * payment and currency fields that apply.
 */
data class CreateOrderRequest(
    @SerializedName("customer_name") val customerName: String,
    @SerializedName("customer_email") val customerEmail: String,
    @SerializedName("customer_phone") val customerPhone: String,
    val items: List<Product>,
    val notes: String = "",
    // معرّف عنوان محفوظ
    @SerializedName("address_id") val addressId: Int? = null,
    // حقول عنوان الشحن
    val label: String? = null,
    @SerializedName("full_name") val fullName: String? = null,
    val phone: String? = null,
    val country: String? = null,
    val city: String? = null,
    val district: String? = null,
    val street: String? = null,
    val building: String? = null,
    val apartment: String? = null,
    @SerializedName("postal_code") val postalCode: String? = null,
    @SerializedName("address_notes") val addressNotes: String? = null,
    val fulfillment: List<FulfillmentChoice> = emptyList(),
    val payment: CardPayment? = null,
    // إيصال الدفع + ملاحظة اختيارية
    @SerializedName("payment_receipt") val paymentReceipt: String? = null,
    @SerializedName("payment_notes") val paymentNotes: String? = null,
    val currency: String? = null,
    @SerializedName("currency_rate") val currencyRate: Double? = null
)
