/*
 * Vendor list reply, where ok is false unless the JSON sets it.
 */
package com.ralrorix.app.data

data class VendorListResponse(
    val ok: Boolean = false,
    val vendors: List<Vendor> = emptyList(),
)
