/*
 * Shows a store's site in a kept WebView and lets a signed-in user import the open product page.
 * The composable gets the WebView for the store key and wires it to remembered URL, history and
 * progress state through a disposable effect. It then draws the title, toolbar, progress bar and
 * view. On product URLs, two buttons run CAPTURE_JS. captureToRequest turns the JSON result into a
 * ProductUrlBody for vm.importProduct, whose callback adds the product to the cart or opens it.
 */
package com.ralrorix.app.ui.screens

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.gson.Gson
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.UiState
import com.ralrorix.app.data.PageSnapshot
import com.ralrorix.app.data.Product
import com.ralrorix.app.data.ProductUrlBody
import com.ralrorix.app.data.StoreCatalog
import com.ralrorix.app.ui.theme.accent
import com.ralrorix.app.ui.theme.brand

/** Host of a URL without "www.", or "" when there is none: "https://www.amazon.sa/dp/X" gives "amazon.sa". */
fun String.extractDomain(): String =
    substringAfter("://", "").substringBefore('/').substringBefore('?').substringBefore(':').removePrefix("www.")

/** Wires the kept WebView to this screen's state and detaches it again when the screen leaves. */
fun storeWebScreenEffect(
    webView: WebView,
    url: String,
    currentUrl: MutableState<String>,
    canGoBack: MutableState<Boolean>,
    canGoForward: MutableState<Boolean>,
    webViewHolder: MutableState<WebView?>,
    progress: MutableIntState,
    @Suppress("UNUSED_PARAMETER") scope: DisposableEffectScope,
): DisposableEffectResult {
    // Clients go on first, so navigation from now on updates this screen's state objects.
    webView.webViewClient = StoreWebScreenWebViewClient(currentUrl, canGoBack, canGoForward)
    webView.webChromeClient = StoreWebScreenChromeClient(progress, canGoBack, canGoForward)
    // A kept WebView may already show another page, so its own URL wins; a null or blank URL falls
    // back to url.
    currentUrl.value = webView.url?.takeIf { it.isNotBlank() } ?: url
    canGoBack.value = webView.canGoBack()
    canGoForward.value = webView.canGoForward()
    webViewHolder.value = webView
    // The returned disposer runs when webView changes or the screen leaves composition.
    return WebViewDisposer(webView)
}

/** Reads the product off the open page: its meta tags, price, image and HTML. */
private const val CAPTURE_JS = """(function(){function m(p){var e=document.querySelector('meta[property="'+p+'"],meta[name="'+p+'"]');return e?e.getAttribute('content'):''}
return JSON.stringify({url:location.href,name:m('og:title')||document.title,image:m('og:image'),description:m('og:description'),
price:parseFloat(m('product:price:amount')||m('og:price:amount'))||null,html:document.documentElement.outerHTML.slice(0,400000)})})()"""

/** Turns what the capture script returned (a JSON string literal) into the import request for [store]. */
internal fun captureToRequest(result: String?, pageUrl: String, store: String?): ProductUrlBody {
    // There are two parses because evaluateJavascript hands back the script's string result as a
    // JSON string literal. The first fromJson unwraps it to object text, and the second reads
    // PageCapture.
    val gson = Gson()
    // A null result, the literal null or malformed JSON all end in an empty PageCapture, so the
    // request still carries pageUrl.
    val capture = runCatching {
        val json = gson.fromJson(result, String::class.java)
        gson.fromJson(json, PageCapture::class.java)
    }.getOrNull() ?: PageCapture()
    // Blank text fields, a blank store and an empty variant list are sent as null, and an empty
    // captured url uses pageUrl instead. price is null when the page had no price meta or it
    // parsed to 0 or NaN, because the script ends that value with ||null.
    return ProductUrlBody(
        url = capture.url.ifBlank { pageUrl },
        store = store?.takeIf { it.isNotBlank() },
        pageHtml = capture.html.ifBlank { null },
        variants = capture.variants.ifEmpty { null },
        snapshot = PageSnapshot(capture.name.ifBlank { null }, capture.price, capture.image.ifBlank { null }, capture.description.ifBlank { null }),
    )
}

@Composable
fun StoreWebScreen(
    title: String,
    initialUrl: String,
    contextStoreKey: String,
    uiState: UiState,
    vm: AppViewModel,
    onBack: () -> Unit,
    onLogin: () -> Unit,
    onProduct: (Product) -> Unit,
) {
    val context = LocalContext.current
    // Keyed on contextStoreKey, so recompositions reuse one view and a different key asks the
    // manager for that store's view; initialUrl is only handed to getOrCreate.
    val webView = remember(contextStoreKey) { StoreWebViewManager.getOrCreate(context, contextStoreKey, initialUrl) }
    val currentUrl = remember { mutableStateOf(initialUrl) }
    val canGoBack = remember { mutableStateOf(false) }
    val canGoForward = remember { mutableStateOf(false) }
    val webViewHolder = remember { mutableStateOf<WebView?>(null) }
    val progress = remember { mutableIntStateOf(0) }
    // Keyed on webView, so switching stores disposes the old view's wiring before wiring the new
    // one.
    @Suppress("UNCHECKED_CAST")
    DisposableEffect(webView, effect = StoreWebScreenDisposableEffect(webView, initialUrl, currentUrl, canGoBack, canGoForward, webViewHolder, progress)
        as DisposableEffectScope.() -> DisposableEffectResult)

    // Guests sign in first; otherwise the open page is captured and sent to the server.
    fun import(then: (Product) -> Unit) {
        if (uiState.user == null) return onLogin()
        // The callback runs later with the script result. It reads currentUrl.value at that time,
        // and contextStoreKey becomes the request's store.
        webView.evaluateJavascript(CAPTURE_JS) { result ->
            vm.importProduct(captureToRequest(result, currentUrl.value, contextStoreKey), then)
        }
    }

    Column(Modifier.fillMaxSize().background(Color.White)) {
        Text(title, color = brand, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp))
        Box(Modifier.fillMaxWidth().height(44.dp)) {
            webToolbarContent(initialUrl, onBack, canGoBack, webViewHolder, canGoForward, currentUrl, title)
        }
        // The bar shows only mid-load: 0 and 100 hide it, and 45 fills 0.45 of the width.
        if (progress.intValue in 1..99) LinearProgressIndicator(progress = { progress.intValue / 100f }, modifier = Modifier.fillMaxWidth(), color = accent)
        if (StoreCatalog.isProductUrl(currentUrl.value)) {
            Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Both buttons are disabled while importingProduct is set, so this screen starts
                // no second import meanwhile.
                Button(
                    onClick = { import { product -> vm.addToCart(product) } },
                    enabled = !uiState.importingProduct,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = accent),
                ) {
                    if (uiState.importingProduct) busyButtonLabel(true)
                    else { with(StoreWebCartIcon) { invoke() }; with(StoreWebAddToCartText) { invoke() } }
                }
                // Imports the same way but hands the product to onProduct instead of the cart.
                OutlinedButton(onClick = { import(onProduct) }, enabled = !uiState.importingProduct) { with(StoreWebDetailsText) { invoke() } }
            }
        }
        // factory returns the kept WebView, not a new one, so its loaded page is shown as is;
        // weight(1f) gives it the remaining height.
        AndroidView(factory = { webView }, modifier = Modifier.fillMaxWidth().weight(1f))
    }
}
