/*
 * Holds one currency's code, display label and symbol, each with a default.
 */
package com.ralrorix.app.data

data class CurrencyInfo(
    val code: String = "",
    val label: String = "",
    val symbol: String = ""
)
