package com.ralrorix.app.ui.screens

import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult

/** Detaches the WebView from its parent when the effect is disposed. */
class WebViewDisposer(private val webViewInstance: WebView) : DisposableEffectResult {
    /**
     * Only detaches the view, so it can be attached again. The WebView is not destroyed.
     */
    override fun dispose() {
        // The cast skips removal when there is no parent.
        (webViewInstance.parent as? ViewGroup)?.removeView(webViewInstance)
    }
}
