/*
 * Turns a failed call's Throwable into an Arabic message for the user. It tries the server's JSON
 * "error" or "message" field first, then a fixed text for the HTTP status, then a
 * connection-failure text, and finally the exception's own message or the fallback.
 */
package com.ralrorix.app.data

import com.google.gson.JsonParser
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

fun Throwable.extractErrorMessage(fallback: String): String {
    if (this is HttpException) {
        // string() consumes the error body, so it can be read only once.
        val body = this.response()?.errorBody()?.string()
        if (!body.isNullOrBlank()) {
            // A malformed or non-object body yields null instead of throwing.
            val json = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
            // "error" wins over "message", and JSON nulls are skipped.
            val msg = json?.get("error")?.takeIf { !it.isJsonNull }?.asString
                ?: json?.get("message")?.takeIf { !it.isJsonNull }?.asString
            if (!msg.isNullOrBlank()) return msg
        }
        return when (code()) {
            400 -> "بيانات غير صالحة"
            401 -> "غير مصرح به (401). تأكد من صحة بيانات الدخول أو تحديث الخادم."
            403 -> "غير مصرح لك بالوصول (403)"
            404 -> "المسار غير متوفر على الخادم (404)"
            in 500..599 -> "حدث خطأ في الخادم (${code()})"
            else -> fallback
        }
    }
    if (this is ConnectException || this is SocketTimeoutException || this is UnknownHostException) {
        return "تعذر الاتصال بالخادم. تحقق من رابط الخادم أو الاتصال بالإنترنت."
    }
    return localizedMessage ?: message ?: fallback
}
