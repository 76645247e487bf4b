/*
 * Wraps the arguments of storeWebScreenEffect in an object that can be used as a function of
 * DisposableEffectScope, so invoke hands the WebView, starting url, shared navigation and progress
 * state, holder and scope to it in one call.
 */
package com.ralrorix.app.ui.screens

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class StoreWebScreenDisposableEffect(
    private val webView: WebView,
    private val url: String,
    private val currentUrl: MutableState<String>,
    private val canGoBack: MutableState<Boolean>,
    private val canGoForward: MutableState<Boolean>,
    private val webViewHolder: MutableState<WebView?>,
    private val progress: MutableIntState,
) : Function1<DisposableEffectScope, Any> {
    override fun invoke(scope: DisposableEffectScope): Any {
        return storeWebScreenEffect(webView, url, currentUrl, canGoBack, canGoForward, webViewHolder, progress, scope)
    }
}
