/*
 * Reply holding an ok flag, an address list and optional error text.
 */
package com.ralrorix.app.data

data class AddressListResponse(
    val ok: Boolean = false,
    val addresses: List<Address> = emptyList(),
    val error: String? = null,
)
