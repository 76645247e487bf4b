/*
 * Wraps a success flag and a list of stores, both defaulting empty.
 */
package com.ralrorix.app.data

data class StoreListResponse(
    val ok: Boolean = false,
    val stores: List<Store> = emptyList(),
)
