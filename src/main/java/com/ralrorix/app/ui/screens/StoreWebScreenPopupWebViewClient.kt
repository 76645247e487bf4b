package com.ralrorix.app.ui.screens

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

// Popup windows hand their http(s) navigation over to the parent WebView.
class StoreWebScreenPopupWebViewClient(
    private val parentView: WebView,
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val u = request.url.toString()
        if (isWebUrl(u)) parentView.loadUrl(u)
        // The popup is never shown, so it is destroyed once it has handed its navigation over.
        parentView.post { view.destroy() }
        // Returning true stops the popup view from loading the URL itself.
        return true
    }
}
