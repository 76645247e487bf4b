/*
 * Request body whose only required field is url; Gson writes pageHtml and the cookies field under
 * snake_case JSON keys.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

data class ProductUrlBody(
    val url: String,
    val store: String? = null,
    @SerializedName("page_html")
    val pageHtml: String? = null,
    val variants: List<ProductVariant>? = null,
    val snapshot: PageSnapshot? = null,
    @SerializedName("shein_cookies")
    val sheinCookies: String? = null
)
