/*
 * Keeps one WebView per store key in a process-wide map, so a screen can detach a view and later
 * reattach it with its page and session intact. getOrCreate either returns the cached view, or
 * builds, configures and loads a new one and stores it. clearStore and clearAll are the only ways
 * entries leave the map, and both destroy the views they remove. A blank key becomes "default" in
 * every method.
 */
package com.ralrorix.app.ui.screens

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView

/**
 * Keeps a WebView alive per store, keyed by storeKey, so an existing one is
 * reattached instead of being recreated.
 */
object StoreWebViewManager {

    /**
     * Plain map with no locking. It holds strong references to the views and the Context each was
     * built with, until they are cleared.
     */
    private val webViews = mutableMapOf<String, WebView>()

    /** Only recreate the WebView when it has never been created for this store. */
    fun getOrCreate(context: Context, storeKey: String, initialUrl: String): WebView {
        val key = storeKey.ifBlank { "default" }

        // A View can have only one parent, so the cached view is removed from its old container
        // before it is returned for reattachment.
        webViews[key]?.let { existing ->
            (existing.parent as? ViewGroup)?.removeView(existing)
            // Loads only if the cached view has no URL yet, for example one first created with a
            // blank initialUrl. A view already showing a page keeps it even when initialUrl
            // differs.
            if (existing.url.isNullOrBlank() && initialUrl.isNotBlank() && initialUrl != "about:blank") {
                existing.loadUrl(initialUrl)
            }
            return existing
        }

        val webView = WebView(context).apply view@{
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutDirection = android.util.LayoutDirection.LTR
            setLayerType(View.LAYER_TYPE_HARDWARE, null)

            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                // Third-party cookie acceptance is set per WebView, so the view itself is passed
                // through the view label.
                setAcceptThirdPartyCookies(this@view, true)
            }

            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true
                loadsImagesAutomatically = true
                setSupportMultipleWindows(true)
                javaScriptCanOpenWindowsAutomatically = true
                mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                useWideViewPort = true
                loadWithOverviewMode = true
                builtInZoomControls = true
                displayZoomControls = false
                cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
                allowFileAccess = true
                allowContentAccess = true
                // Strip the WebView markers from the default user agent
                val ua = userAgentString.orEmpty()
                if (ua.isNotBlank()) {
                    // For example "...; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0
                    // Chrome/..." loses "; wv" and "Version/4.0 ", leaving the rest unchanged.
                    userAgentString = ua
                        .replace("; wv", "")
                        .replace(Regex("Version/\\d+\\.\\d+\\s*"), "")
                }
            }

            if (initialUrl.isNotBlank() && initialUrl != "about:blank") {
                loadUrl(initialUrl)
            }
        }

        webViews[key] = webView
        return webView
    }

    fun clearStore(storeKey: String) {
        val key = storeKey.ifBlank { "default" }
        // remove returns null for an unknown key, so clearing a store that has no view does
        // nothing.
        webViews.remove(key)?.let { wv ->
            (wv.parent as? ViewGroup)?.removeView(wv)
            wv.stopLoading()
            wv.destroy()
        }
    }

    fun clearAll() {
        webViews.forEach { (_, wv) ->
            (wv.parent as? ViewGroup)?.removeView(wv)
            wv.stopLoading()
            wv.destroy()
        }
        // The map is cleared after the loop, because removing entries while forEach iterates would
        // throw ConcurrentModificationException.
        webViews.clear()
    }
}
