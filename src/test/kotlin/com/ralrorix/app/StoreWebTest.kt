/*
 * Drives the in-app store browser by hand. Page loads, popups and the page script's result are fed
 * into the WebView's clients and shadow, and then the screen and the view model are checked.
 * webView() returns the manager's WebView for amazon, the same one the screen shows. The second
 * test checks the URL and capture helpers without launching.
 */
package com.ralrorix.app

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.gson.Gson
import com.ralrorix.app.data.StoreCatalog
import com.ralrorix.app.ui.screens.StoreWebViewManager
import com.ralrorix.app.ui.screens.captureToRequest
import com.ralrorix.app.ui.screens.extractDomain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The in-app store browser. Robolectric's WebView loads nothing, so the page events are driven here. */
class StoreWebTest : AppTest() {
    // The screen's own button labels, written as the screen writes them
    private val addToCart = "\u0623\u0636\u0641 \u0625\u0644\u0649 \u0627\u0644\u0633\u0644\u0629"
    private val details = "\u0639\u0631\u0636 \u0627\u0644\u062A\u0641\u0627\u0635\u064A\u0644"
    private val kettle = "https://www.amazon.sa/Smart-Kettle/dp/B0KETTLE01"

    private fun webView(): WebView = StoreWebViewManager.getOrCreate(app, "amazon", "")

    private fun open(url: String) {
        val wv = webView()
        // The history entry gives the WebView a current URL, and onPageFinished then marks the end
        // of the load.
        shadowOf(wv).pushEntryToHistory(url)
        wv.webViewClient.onPageFinished(wv, url)
        settle()
    }

    private fun capture(name: String) {
        val page = Gson().toJson(mapOf("url" to kettle, "name" to name, "price" to 99.5, "image" to "", "html" to "<html></html>"))
        // evaluateJavascript hands back a JSON-encoded value, so the page object, already a JSON
        // string, is encoded once more and passed to the last evaluateJavascript callback.
        shadowOf(webView()).lastEvaluatedJavascriptCallback.onReceiveValue(Gson().toJson(page))
    }

    // A page opens a window, and the popup hands its first navigation to the store's WebView
    private fun popupOpens(url: String) {
        val wv = webView()
        val transport = wv.WebViewTransport()
        // onCreateWindow must place a new WebView in the transport, or the !! below fails.
        wv.webChromeClient!!.onCreateWindow(wv, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport))
        val popup = transport.webView!!
        popup.webViewClient.shouldOverrideUrlLoading(popup, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
    }

    @Test fun browseDetectsProductPagesAndImportsThem() {
        launch()
        clickIcon("stores")
        click("زيارة الموقع ↗")
        waitText("amazon.sa")
        assertEquals("https://www.amazon.sa/", shadowOf(webView()).lastLoadedUrl)
        open("https://www.amazon.sa/")
        // The store's home page is not a product page, so no add button shows.
        assertFalse(screenTexts().contains(addToCart))
        popupOpens("file:///data/data/com.ralrorix.app/shared_prefs/ralrorix.xml")
        // A popup to a local file URL does not move the store's WebView.
        assertEquals("https://www.amazon.sa/", shadowOf(webView()).lastLoadedUrl)
        popupOpens(kettle)
        // A popup to a web page is loaded in the store's own WebView.
        assertEquals(kettle, shadowOf(webView()).lastLoadedUrl)
        open(kettle)
        click(addToCart)
        // Adding while signed out opens the sign-in screen.
        waitText("الدخول عبر Google")
        back()
        signIn()
        click(addToCart)
        capture("Smart Kettle")
        // The captured page holds no SKU, so B0KETTLE01 is taken from the link.
        waitUntil { state.cart.any { it.name == "Smart Kettle" && it.sku == "B0KETTLE01" } }
        click(details)
        capture("Smart Kettle")
        waitText("رمز المنتج: B0KETTLE01")
        back()
        clickIcon("Back")
        // The toolbar Back steps the WebView back once instead of leaving the screen.
        assertEquals(1, shadowOf(webView()).goBackInvocations)
        back()
        // Leaving the screen detaches the WebView from the view tree.
        assertNull(webView().parent)
    }

    @Test fun productUrlsDomainsAndCapture() {
        assertTrue(StoreCatalog.isProductUrl(kettle))
        // B0SHORT is shorter than the ten characters of the kettle's id and is refused.
        assertFalse(StoreCatalog.isProductUrl("https://www.amazon.sa/dp/B0SHORT"))
        assertTrue(StoreCatalog.isProductUrl("https://ar.shein.com/Dress-p-12345.html"))
        assertFalse(StoreCatalog.isProductUrl("https://www.noon.com/saudi-ar/"))
        assertEquals("amazon.sa", kettle.extractDomain())
        assertEquals("127.0.0.1", "http://127.0.0.1:8081/carrier/apply".extractDomain())
        // A URL with no host gives an empty domain.
        assertEquals("", "about:blank".extractDomain())
        val body = captureToRequest(Gson().toJson("""{"name":"Kettle","price":12.5,"html":"<p>"}"""), kettle, "amazon")
        assertEquals(kettle, body.url)
        assertEquals("amazon", body.store)
        assertEquals("Kettle", body.snapshot?.name)
        assertEquals(12.5, body.snapshot?.price)
        assertEquals("<p>", body.pageHtml)
        // A JSON null gives no snapshot name rather than a failure.
        assertNull(captureToRequest("null", kettle, "").snapshot?.name)
    }
}
