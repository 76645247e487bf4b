/*
 * Carries the currency settings: a success flag, the base code, the YER-per-SAR rate and the
 * offered currencies.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

data class CurrencySettings(
    val ok: Boolean = true,
    val base: String = "SAR",
    @SerializedName("yer_per_sar") val yerPerSar: Double = 70.0,
    val currencies: List<CurrencyInfo> = emptyList()
)
