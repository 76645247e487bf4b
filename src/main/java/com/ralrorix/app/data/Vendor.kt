/*
 * Holds a marketplace vendor profile as Gson reads it: snake_case JSON keys map to camelCase
 * fields, and is_approved is read through FlagAdapter into an Int.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class Vendor(
    val id: Int? = null,
    @SerializedName("store_name") val storeName: String = "",
    @SerializedName("store_slug") val storeSlug: String = "",
    @SerializedName("logo_url") val logoUrl: String? = null,
    @SerializedName("store_banner_url") val bannerUrl: String? = null,
    val description: String? = null,
    @SerializedName("primary_color") val primaryColor: String? = null,
    @SerializedName("accent_color") val accentColor: String? = null,
    @SerializedName("background_color") val backgroundColor: String? = null,
    @SerializedName("is_approved")
    @JsonAdapter(FlagAdapter::class)
    val isApprovedFlag: Int = 1,
) {
    /**
     * Any nonzero flag counts as approved: 2 gives true and 0 gives false.
     */
    val isApproved get() = isApprovedFlag != 0
}
