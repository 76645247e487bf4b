/*
 * Pushes WebView load progress and back/forward availability into shared Compose state, and
 * answers new-window requests with an unattached popup WebView whose client sends its http(s) link
 * on to the parent view.
 */
package com.ralrorix.app.ui.screens

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class StoreWebScreenChromeClient(
    private val progress: MutableIntState,
    private val canGoBack: MutableState<Boolean>,
    private val canGoForward: MutableState<Boolean>,
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        progress.intValue = newProgress
        // The flags are refreshed on every progress tick, and a null view reads as false.
        canGoBack.value = view?.canGoBack() ?: false
        canGoForward.value = view?.canGoForward() ?: false
    }

    override fun onCreateWindow(
        view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message,
    ): Boolean {
        val transport = resultMsg.obj as WebView.WebViewTransport
        val popup = WebView(view.context)
        popup.webViewClient = StoreWebScreenPopupWebViewClient(view)
        // The popup is set on the transport before sendToTarget delivers it.
        transport.webView = popup
        resultMsg.sendToTarget()
        return true
    }
}
