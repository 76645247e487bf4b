/*
 * Describes one payment method; Gson reads the JSON key method_type into methodType, which is card
 * when unset.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

data class PaymentMethod(
    val id: Int = 0,
    val name: String = "",
    val code: String = "",
    @SerializedName("method_type")
    val methodType: String = "card",
    val description: String? = null,
    val instructions: String? = null
)
