/*
 * Maps lowercase store keys to display labels and home URLs, and decides whether a URL is a
 * product page using per-store patterns. Each lookup lowercases its input before reading the maps,
 * so map keys must stay lowercase. Unknown keys fall back to the raw input for labels and to null
 * for URLs.
 */
package com.ralrorix.app.data

object StoreCatalog {
    val labels: Map<String, String> = mapOf(
        "noon" to "نون",
        "amazon" to "أمازون",
        "aliexpress" to "علي إكسبريس",
        "temu" to "تيمو",
        "trendyol" to "ترنديول",
        "iherb" to "iHerb",
        "shein" to "شي إن",
        "assaf" to "أساف",
        "ibraq" to "إبراق",
    )

    val urls: Map<String, String> = mapOf(
        "amazon" to "https://www.amazon.sa/",
        "noon" to "https://www.noon.com/saudi-ar/",
        "shein" to "https://ar.shein.com/",
        "iherb" to "https://sa.iherb.com/",
        "aliexpress" to "https://www.aliexpress.com/",
        "temu" to "https://www.temu.com/sa-en",
        "trendyol" to "https://www.trendyol.com/ar/",
        "assaf" to "https://3saf.com/ar",
        "ibraq" to "https://saudi.ibraqperfumes.com/ar",
    )

    fun label(store: String?): String {
        // A null store becomes an empty key, so label(null) returns "". label("Amazon") finds
        // "amazon", while an unknown "xyz" is returned unchanged.
        val key = (store ?: "").lowercase()
        return labels[key] ?: store.orEmpty()
    }

    /** Site URL from [fallback] when it is not blank, otherwise the built-in catalog entry. */
    fun siteUrl(
        storeKey: String?,
        fallback: String? = null,
    ): String? {
        fallback?.trim()?.takeIf { it.isNotBlank() }?.let { return it }
        val key = (storeKey ?: "").lowercase()
        return urls[key]
    }

    /** True when [url] is a product/item page, not just a store home. */
    fun isProductUrl(url: String?): Boolean {
        val u = url.orEmpty()
        // Blank input and about: pages such as about:blank are never product pages.
        if (u.isBlank() || u.startsWith("about:")) return false
        val lower = u.lowercase()
        // Store detection is a substring test over the whole lowercased URL, and the first
        // matching branch decides. The regexes run on the original string with IGNORE_CASE. For
        // example, ".../dp/B0ABCDEFGH" matches the ten-character Amazon code.
        return when {
            lower.contains("amazon.") ->
                Regex("/dp/[A-Z0-9]{10}", RegexOption.IGNORE_CASE).containsMatchIn(u) ||
                    Regex("/gp/product/[A-Z0-9]{10}", RegexOption.IGNORE_CASE).containsMatchIn(u)
            // Any "/p" segment followed by "/", "?" or the end of the URL counts as a product
            // page, for example ".../some-item/p/".
            lower.contains("noon.com") ->
                Regex("/[A-Za-z0-9_-]{4,}/p(/|$|\\?)", RegexOption.IGNORE_CASE).containsMatchIn(u) ||
                    Regex("/p(/|$|\\?)", RegexOption.IGNORE_CASE).containsMatchIn(u)
            lower.contains("shein.") ->
                Regex("-p-\\d+", RegexOption.IGNORE_CASE).containsMatchIn(u)
            lower.contains("aliexpress.") ->
                lower.contains("/item/") || lower.contains("productids=")
            lower.contains("temu.com") ->
                lower.contains("goods_id=") || Regex("/g-\\d+", RegexOption.IGNORE_CASE).containsMatchIn(u)
            lower.contains("trendyol.") ->
                Regex("-p-\\d+", RegexOption.IGNORE_CASE).containsMatchIn(u)
            lower.contains("iherb.com") ->
                lower.contains("/pr/")
            // "ibraq" may match anywhere in the URL. A product page needs "/p" followed by at
            // least six digits, for example "/p123456".
            lower.contains("3saf.com") || lower.contains("ibraq") ->
                Regex("/p\\d{6,}", RegexOption.IGNORE_CASE).containsMatchIn(u)
            else -> false
        }
    }
}
