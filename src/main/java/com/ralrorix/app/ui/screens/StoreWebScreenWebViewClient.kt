/*
 * Keeps the WebView to http(s) links and mirrors each page's URL and back/forward availability
 * into shared Compose state. The same refresh runs at page start, at page finish and on history
 * updates.
 */
package com.ralrorix.app.ui.screens

import android.graphics.Bitmap
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

// Only http(s) links are loaded inside the WebView, popups' included.
internal fun isWebUrl(u: String) = u.startsWith("http://") || u.startsWith("https://")

class StoreWebScreenWebViewClient(
    private val currentUrl: MutableState<String>,
    private val canGoBack: MutableState<Boolean>,
    private val canGoForward: MutableState<Boolean>,
) : WebViewClient() {
    // Only http(s) links are loaded inside the WebView.
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val u = request.url?.toString() ?: ""
        return !isWebUrl(u)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Prefers the callback's url, then the view's own url, then an empty string.
        currentUrl.value = url ?: view?.url ?: ""
        canGoBack.value = view?.canGoBack() ?: false
        canGoForward.value = view?.canGoForward() ?: false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        currentUrl.value = url ?: view?.url ?: ""
        canGoBack.value = view?.canGoBack() ?: false
        canGoForward.value = view?.canGoForward() ?: false
        // Writes cookies to persistent storage after each page finishes.
        CookieManager.getInstance().flush()
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        currentUrl.value = url ?: view?.url ?: ""
        canGoBack.value = view?.canGoBack() ?: false
        canGoForward.value = view?.canGoForward() ?: false
    }
}
