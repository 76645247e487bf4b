/*
 * Account record whose role defaults to "customer" and whose id may be absent.
 */
package com.ralrorix.app.data

data class User(
    val id: Int? = null,
    val email: String = "",
    val name: String = "",
    val role: String = "customer",
)
