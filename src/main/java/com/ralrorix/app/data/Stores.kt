/*
 * Builds an absolute media URL from a base and a stored path, returning "" for blank, "[]" or
 * "null" placeholders.
 */
package com.ralrorix.app.data

fun mediaUrl(
    baseUrl: String,
    path: String?,
): String {
    val p = path?.trim().orEmpty()
    if (p.isBlank() || p == "[]" || p.equals("null", true)) return ""
    if (p.startsWith("http://") || p.startsWith("https://")) return p
    val base = baseUrl.trimEnd('/')
    return if (p.startsWith("/")) "$base$p" else "$base/$p"
}
