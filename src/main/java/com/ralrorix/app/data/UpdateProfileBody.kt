package com.ralrorix.app.data

data class UpdateProfileBody(val name: String, val email: String)
