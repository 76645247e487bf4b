/*
 * Request body pairing a push token with a platform that defaults to android.
 */
package com.ralrorix.app.data

data class PushTokenBody(val token: String, val platform: String = "android")
