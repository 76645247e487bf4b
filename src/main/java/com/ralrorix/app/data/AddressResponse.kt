/*
 * Reply holding an ok flag, one optional address and error text.
 */
package com.ralrorix.app.data

data class AddressResponse(
    val ok: Boolean = false,
    val address: Address? = null,
    val error: String? = null,
)
