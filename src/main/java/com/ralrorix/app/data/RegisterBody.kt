/*
 * Request body carrying the email, password and name for registration.
 */
package com.ralrorix.app.data

data class RegisterBody(
  val email: String,
  val password: String,
  val name: String,
)
