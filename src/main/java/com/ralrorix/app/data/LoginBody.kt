package com.ralrorix.app.data

data class LoginBody(val email: String, val password: String)
