package com.ralrorix.app.ui.screens

import com.ralrorix.app.data.ProductVariant

/** Product details captured from a page, together with the page's raw HTML. */
internal data class PageCapture(
    val url: String = "",
    val name: String = "",
    val image: String = "",
    val price: Double? = null,
    val description: String = "",
    val variants: List<ProductVariant> = emptyList(),
    val html: String = "",
)
