/*
 * Request body carrying a base64-encoded receipt plus an optional filename.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

data class UploadReceiptBody(
    @SerializedName("receipt_base64")
    val receiptBase64: String,
    val filename: String? = null,
)
