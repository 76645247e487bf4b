/*
 * Exercises the cart and checkout, partly through taps and partly by calling AppViewModel
 * directly. It then checks the order that reached the server through StubServer.orders. The two
 * items come from different sources, Amazon and a vendor. Checkout therefore always has two
 * fulfilment groups, each needing its own shipping and payment choice.
 */
package com.ralrorix.app

import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The cart and the checkout to a placed order, through the app's screens. */
class CheckoutTest : AppTest() {
    private fun addPhoneAndCumin() {
        // Items are looked up by store and SKU for a store product and by vendor slug and id for a
        // vendor one; !! fails the test if the seed lacks them.
        vm.addToCart(vm.productBy("amazon", "B0TESTPHON", null, null)!!)
        vm.addToCart(vm.productBy(null, null, "sanaa-spices", 101)!!)
        settle()
    }

    @Test fun cartGroupsCountsTotalsAndSurvivesARestart() {
        launch()
        addPhoneAndCumin()
        clickIcon("cart")
        waitText("مورد • Sanaa Spices")
        assertTrue(screenTexts().contains("أمازون"))
        // The first + belongs to the first cart line, the phone.
        click("+")
        assertEquals(2, state.cart.first().qty)
        waitText("205.00 ر.س")
        vm.setCurrency("YER"); settle()
        // 205 SAR at 140 YER per SAR gives 28,700.
        waitText("28,700 ر.ي")
        // Two minus taps take the phone from 2 to 0, which removes its line.
        node("-").performClickAndSettle(); node("-").performClickAndSettle()
        assertEquals(listOf("Cumin 250g"), state.cart.map { it.name })
        // The cart comes back after the activity is relaunched, so it outlives the activity and
        // its view model.
        launch()
        assertEquals(listOf("Cumin 250g"), state.cart.map { it.name })
        clickIcon("cart")
        click("إفراغ السلة")
        assertTrue(state.cart.isEmpty())
        waitText("سلتك تنتظر اختياراتك")
    }

    @Test fun signedInCartIsKeptOnTheServer() {
        launch(); signIn()
        addPhoneAndCumin()
        // Polls the server's copy through the app's own API client until both lines have been
        // synced.
        waitUntil { runBlocking { app.container.api.getMyCart().products.size } == 2 }
    }

    @Test fun checkoutStepsToAPlacedOrder() {
        launch(); signIn()
        addPhoneAndCumin()
        clickIcon("cart")
        click("متابعة لإتمام الطلب")
        click("متابعة إلى الشحن والدفع")
        // Continuing with an empty address shows the address error and stays on the step.
        waitText("يرجى إكمال بيانات العنوان")
        type("رقم الجوال", "777000111"); type("المدينة", "Sanaa"); type("الشارع", "Hadda St")
        click("متابعة إلى الشحن والدفع")
        waitText("Air freight")
        click("Air freight"); click("Bank transfer")
        click("متابعة إلى التأكيد والدفع")
        // Choosing for one group is not enough; the other group's methods are picked next.
        waitText("يرجى اختيار الشحن والدفع لكل مجموعة")
        click("Local courier"); click("Wallet")
        click("متابعة إلى التأكيد والدفع")
        waitText("الإجمالي المستحق:")
        assertTrue(screenTexts().contains("140.00 ر.س"))
        // The second Copy button is the wallet one, as the message that follows shows.
        compose.onAllNodesWithTextAndSettle("Copy")[1].performClickAndSettle()
        waitText("تم نسخ رقم المحفظة (777123456)")
        click("تأكيد وإرسال الطلب (تجريبي)")
        waitText("يرجى إكمال بيانات البطاقة")
        type("الاسم على البطاقة", "Demo"); type("رقم البطاقة", "4111111111111111"); type("MM/YY", "1230"); type("CVV", "123")
        click("تأكيد وإرسال الطلب (تجريبي)")
        waitText("تم إرسال طلبك بنجاح")
        val order = server.orders.single()
        assertTrue(screenTexts().contains("رقم الطلب #${order["id"].asInt}"))
        assertEquals(140.0, order["total"].asDouble, 0.001)
        val request = order["request"].asJsonObject
        // The typed 1230 reaches the server as 12/30.
        assertEquals("12/30", request["payment"].asJsonObject["expiry"].asString)
        assertEquals(2, request["fulfillment"].asJsonArray.size())
        assertEquals("Demo Buyer", request["customer_name"].asString)
        assertTrue(state.cart.isEmpty())
        waitUntil { state.orders.size == 1 }
    }

    @Test fun receiptIsUploadedAndRefusalsComeBack() {
        launch()
        addPhoneAndCumin()
        vm.loadCheckoutOptions(); waitUntil { state.checkoutGroups.size == 2 }
        state.checkoutGroups.forEach { vm.chooseFulfillment(it.key, shipping = it.shippingMethods[0].id, payment = it.paymentMethods[0].id) }
        val file = File(app.cacheDir, "r.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        fun place(phone: String) = runBlocking {
            vm.placeOrder(app, null, "Guest", "Home", phone, "g@example.com", "Yemen", "Aden", "", "Main St", "", "", "", "",
                Uri.fromFile(file), "ref 42", "", "", "", "")
        }
        // An empty phone is refused with the address error and no order is stored, so
        // orders.single() below sees only the second call.
        assertEquals("يرجى إكمال بيانات العنوان", place(""))
        assertNull(place("777"))
        val request = server.orders.single()["request"].asJsonObject
        // The receipt file is uploaded first, and the order carries the URL that the upload
        // returned.
        assertTrue(request["payment_receipt"].asString.contains("/uploads/receipt-"))
        assertEquals("ref 42", request["payment_notes"].asString)
    }
}
