/*
 * Requests a Google ID token from the activity; a non-blank token goes to the view model's Google
 * login, and anything else posts an error message.
 */
package com.ralrorix.app.ui.screens

import android.app.Activity
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.data.requestGoogleIdToken

internal suspend fun startGoogleLogin(
    activity: Activity,
    vm: AppViewModel,
    onDone: () -> Unit
) {
    val idToken = requestGoogleIdToken(activity)
    if (!idToken.isNullOrBlank()) {
        // onDone runs only when login reports success; a failed login calls nothing here.
        vm.loginWithGoogle(idToken) { ok ->
            if (ok) onDone()
        }
    } else {
        vm.setMessage("تعذر تسجيل الدخول عبر Google")
    }
}
