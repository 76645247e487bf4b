/*
 * Password-change request body; Gson writes each field under its snake_case JSON key.
 */
package com.ralrorix.app.data

import com.google.gson.annotations.SerializedName

data class ChangePasswordBody(
    @SerializedName("current_password") val currentPassword: String,
    @SerializedName("new_password") val newPassword: String,
    @SerializedName("confirm_password") val confirmPassword: String,
)
