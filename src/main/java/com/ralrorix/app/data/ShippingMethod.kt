/*
 * Shipping choice with a price and optional minimum and maximum delivery days, mapped from
 * snake_case keys.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

data class ShippingMethod(
  val id: Int = 0,
  val name: String = "",
  val code: String = "",
  val price: Double = 0.0,
  @SerializedName("eta_min_days") val etaMinDays: Int? = null,
  @SerializedName("eta_max_days") val etaMaxDays: Int? = null,
  val description: String? = null,
)
