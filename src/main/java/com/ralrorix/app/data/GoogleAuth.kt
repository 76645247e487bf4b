package com.ralrorix.app.data

import android.app.Activity
import kotlin.coroutines.cancellation.CancellationException

import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest

import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

/** Opens the Android account picker / One Tap and returns a Google ID token. */
suspend fun requestGoogleIdToken(activity: Activity): String? {
    // Server client ID for Google sign-in; blank disables it.
    val webClientId = "".trim()
    if (webClientId.isBlank()) {
        return null
    }

    // Offers every device account, not just previously authorized ones, and never auto-selects, so
    // the user always confirms a choice.
    val option = GetGoogleIdOption.Builder()
        .setFilterByAuthorizedAccounts(false)
        .setServerClientId(webClientId)
        .setAutoSelectEnabled(false)
        .build()

    val request = GetCredentialRequest.Builder()
        .addCredentialOption(option)
        .build()

    // Any other exception, including a cancelled picker, becomes null, so callers cannot tell
    // cancellation from failure; the coroutine's own cancellation is passed on.
    return try {
        val credentialManager = CredentialManager.create(activity)
        val result = credentialManager.getCredential(activity, request)
        val googleCredential = GoogleIdTokenCredential.createFrom(result.credential.data)
        googleCredential.idToken
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    }
}
