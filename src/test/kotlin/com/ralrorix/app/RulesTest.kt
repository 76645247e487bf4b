/*
 * Unit checks of the data-layer rules, with Robolectric supplying the SharedPreferences. Each test
 * states its cases as inputs and expected outputs, so the assertions also serve as examples of the
 * rules.
 */
package com.ralrorix.app

import android.content.Context
import com.ralrorix.app.data.AppSettings
import com.ralrorix.app.data.PrefCookieJar
import com.ralrorix.app.data.Product
import com.ralrorix.app.data.ProductVariant
import com.ralrorix.app.data.extractErrorMessage
import java.net.ConnectException
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response

/** The rules that the app rests on: product identity and variants, server errors, cookies, settings. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rules", Context.MODE_PRIVATE)

    @Test fun productKeysAndVariants() {
        val vendor = Product(sku = "AB12", id = 3, vendorSlug = "Acme", variantKey = " Red-M ")
        // Vendor keys join the vendor slug, the SKU and the variant key, each trimmed and
        // lower-cased: Acme, AB12 and " Red-M " give vendor:acme:ab12:red-m.
        assertEquals("vendor:acme:ab12:red-m", vendor.key)
        // With no SKU the id takes its place, and the store slug replaces the vendor slug.
        assertEquals("vendor:shop:3", Product(id = 3, isVendor = true, storeSlug = "Shop").key)
        assertEquals("store:amazon:x1", Product(sku = "X1", store = "Amazon").key)
        val dress = Product(sku = "D", store = "shein", name = "Dress", price = 80.0, salePrice = 70.0)
        val red = dress.withVariant(ProductVariant(color = "Red", size = "M", price = 90.0))
        assertEquals("Dress — Red / M", red.name)
        // A variant's own price wins over the sale price; a variant without a price keeps the sale
        // price of 70.
        assertEquals(90.0, red.displayPrice, 0.0)
        assertEquals(70.0, dress.withVariant(ProductVariant(color = "Blue")).displayPrice, 0.0)
        // The variant's color and size join the key as red-m.
        assertEquals("store:shein:d:red-m", red.key)
        assertEquals(95.0, dress.copy(salePrice = null).withVariant(ProductVariant(sku = "D-B", price = 95.0)).displayPrice, 0.0)
        assertEquals("مورد • محلي", storeTitle(Product(isVendor = true)))
    }

    @Test fun serverErrorsBecomeMessages() {
        fun http(code: Int, body: String) = HttpException(Response.error<Any>(code, body.toResponseBody()))
        assertEquals("x", http(400, """{"error":"x"}""").extractErrorMessage("f"))
        assertEquals("m", http(409, """{"error":null,"message":"m"}""").extractErrorMessage("f"))
        // A 404 with a non-JSON body gives a message naming the missing route along with the
        // status code.
        assertEquals("المسار غير متوفر على الخادم (404)", http(404, "<html>").extractErrorMessage("f"))
        assertEquals("حدث خطأ في الخادم (502)", http(502, "").extractErrorMessage("f"))
        // A status with no special case and no message in the body falls back to the caller's
        // text.
        assertEquals("f", http(418, "").extractErrorMessage("f"))
        assertTrue(ConnectException().extractErrorMessage("f").startsWith("تعذر الاتصال بالخادم"))
    }

    @Test fun cookieSessionIsKeptPerHost() {
        val jar = PrefCookieJar(prefs)
        val url = "http://shop.test/api/login".toHttpUrl()
        // The Max-Age=0 cookie is already expired and is not kept.
        jar.saveFromResponse(url, listOf(Cookie.parse(url, "sid=one; Path=/")!!, Cookie.parse(url, "old=1; Path=/; Max-Age=0")!!))
        jar.saveFromResponse(url, listOf(Cookie.parse(url, "sid=two; Path=/")!!))
        // A second jar on the same preferences sees sid=two, so cookies persist, and a later save
        // replaces an earlier cookie of the same name.
        val reloaded = PrefCookieJar(prefs).loadForRequest("http://shop.test/api/me".toHttpUrl())
        assertEquals(listOf("sid=two"), reloaded.map { "${it.name}=${it.value}" })
        assertTrue(jar.loadForRequest("http://other.test/".toHttpUrl()).isEmpty())
        val https = "https://shop.test/".toHttpUrl()
        jar.saveFromResponse(https, listOf(Cookie.parse(https, "sec=1; Path=/; Secure")!!, Cookie.parse(https, "adm=1; Path=/admin")!!))
        // The Secure cookie is not sent over http, and the /admin cookie is not sent to
        // /api/login.
        assertEquals(listOf("sid=two"), jar.loadForRequest(url).map { "${it.name}=${it.value}" })
        jar.clear()
        assertTrue(jar.loadForRequest(url).isEmpty())
    }

    @Test fun serverSettings() {
        val settings = AppSettings(prefs)
        assertEquals(AppSettings.productionUrl(), settings.baseUrl)
        settings.lanHost = " devbox "
        // The port is clamped to 65535, and the host is trimmed.
        settings.lanPort = 70000
        assertEquals("devbox", settings.lanHost)
        assertEquals(65535, settings.lanPort)
        // Only the host of the given URL is kept; the scheme becomes http and the port 8081.
        assertEquals("http://devbox:8081", AppSettings.lanUrl("https://devbox/api"))
        settings.baseUrl = " http://127.0.0.1:9/ "
        // Spaces are trimmed, but the trailing slash stays.
        assertEquals("http://127.0.0.1:9/", settings.baseUrl)
    }
}
