/*
 * Receipt upload result: success flag, stored URL, filename and error message.
 */
package com.ralrorix.app.data

data class UploadReceiptResponse(
    val ok: Boolean = false,
    val url: String? = null,
    val filename: String? = null,
    val error: String? = null,
)
