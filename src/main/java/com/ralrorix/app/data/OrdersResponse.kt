/*
 * Wraps a list of orders with an ok flag, a count and an error message.
 */
package com.ralrorix.app.data

data class OrdersResponse(
    val ok: Boolean = false,
    val orders: List<Order> = emptyList(),
    val count: Int = 0,
    val error: String? = null,
)
