/*
 * Requests a Google ID token and, if it is non-blank, registers through the same loginWithGoogle
 * call that sign-in uses; a null or blank token posts an error message.
 */
package com.ralrorix.app.ui.screens

import android.app.Activity
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.data.requestGoogleIdToken

internal suspend fun startGoogleRegistration(
    activity: Activity,
    vm: AppViewModel,
    onDone: () -> Unit
) {
    val idToken = requestGoogleIdToken(activity)
    if (!idToken.isNullOrBlank()) {
        // There is no separate registration call, so success is handled as in startGoogleLogin and
        // onDone runs only when ok is true.
        vm.loginWithGoogle(idToken) { ok ->
            if (ok) onDone()
        }
    } else {
        vm.setMessage("تعذر التسجيل عبر Google")
    }
}
