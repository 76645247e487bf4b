/*
 * Address record exchanged through Gson, with snake_case JSON keys mapped to camelCase properties
 * via SerializedName.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, including Arabic label and country values, so a bare Address() is
 * a complete object.
 */
data class Address(
    val id: Int? = null,
    val label: String = "المنزل",
    @SerializedName("full_name") val fullName: String = "",
    val phone: String = "",
    val country: String = "اليمن",
    val city: String = "",
    val district: String = "",
    val street: String = "",
    val building: String = "",
    val apartment: String = "",
    @SerializedName("postal_code") val postalCode: String = "",
    val notes: String = "",
    @SerializedName("is_default") val isDefault: Int = 0,
)
