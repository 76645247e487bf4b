package com.ralrorix.app.ui.screens

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

// Popup windows hand their navigation over to the parent WebView.
class StoreWebScreenPopupWebViewClient(
    private val parentView: WebView,
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        parentView.loadUrl(request.url.toString())
        // Returning true stops the popup view from loading the URL itself.
        return true
    }
}
