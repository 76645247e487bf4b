/*
 * Holds optional product page values, each null unless set.
 */
package com.ralrorix.app.data

data class PageSnapshot(
    val name: String? = null,
    val price: Double? = null,
    val image: String? = null,
    val description: String? = null
)
