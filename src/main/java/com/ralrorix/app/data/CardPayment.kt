/*
 * Card fields for card payment requests, using snake_case JSON names.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

/**
 * Card details sent with a card payment request.
 */
data class CardPayment(
    @SerializedName("card_name")   val cardName: String,
    @SerializedName("card_number") val cardNumber: String,
    val expiry: String,
    val cvv: String
) {
    /**
     * Shows only the last four card digits and leaves expiry and cvv out.
     */
    override fun toString(): String =
        "CardPayment(cardName=$cardName, cardNumber=****${cardNumber.takeLast(4)})"
}
