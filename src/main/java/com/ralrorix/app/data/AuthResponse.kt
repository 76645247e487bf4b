/*
 * Auth reply from the server. Every field has a default, so absent JSON fields keep those
 * defaults.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    val ok: Boolean = false,
    @SerializedName("success") val success: Boolean = false,
    val error: String? = null,
    val role: String? = null,
    val user: User? = null,
    val authenticated: Boolean = false
)
