/*
 * Store entry mapped from snake_case JSON whose enabled field is read through FlagAdapter into an
 * Int.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class Store(
  @SerializedName("store_key") val storeKey: String = "",
  val label: String = "",
  @SerializedName("is_enabled")
  @JsonAdapter(FlagAdapter::class)
  val isEnabledFlag: Int = 1,
  val priority: Int = 0,
  @SerializedName("logo_url") val logoUrl: String? = null,
  @SerializedName("external_url") val externalUrl: String? = null,
) {
  /**
   * Any nonzero flag, including the default 1, counts as enabled.
   */
  val isEnabled: Boolean get() = isEnabledFlag != 0
}
