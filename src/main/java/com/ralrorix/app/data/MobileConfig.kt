package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

/** Mobile app configuration returned by the server. */
data class MobileConfig(
    val ok: Boolean = false,
    @SerializedName("suggested_base_url") val suggestedBaseUrl: String? = null,
    @SerializedName("production_url") val productionUrl: String? = null,
    @SerializedName("google_login") val googleLogin: Boolean = false,
    @SerializedName("lan_port") val lanPort: Int = 8080,
)
