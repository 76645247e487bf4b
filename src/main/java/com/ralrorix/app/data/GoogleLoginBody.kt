/*
 * Request body that Gson serializes with the Google ID token under the key id_token.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

data class GoogleLoginBody(
    @SerializedName("id_token")
    val idToken: String,
)
