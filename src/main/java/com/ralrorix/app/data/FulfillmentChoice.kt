package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

/** Fulfillment selection for one group_key. */
data class FulfillmentChoice(
    @SerializedName("group_key") val groupKey: String,
    @SerializedName("shipping_method_id") val shippingMethodId: Int? = null,
    @SerializedName("payment_method_id") val paymentMethodId: Int? = null,
)
