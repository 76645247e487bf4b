/*
 * Taps through the browsing screens against the server's seed data and checks both the screen and
 * the view model's filtered catalog. Each filter and sort chip stays in effect until it is reset,
 * so the steps depend on their order.
 */
package com.ralrorix.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Home, search, stores, vendors and product detail run from the start as a person taps through them. */
class BrowseTest : AppTest() {
    private fun catalogNames() = vm.filteredCatalog().map { it.name }

    @Test fun homeFiltersChipsLinkCardAndCart() {
        launch()
        // Only Camping Tent passes the over-1000 price chip.
        click("أكثر من 1000")
        assertEquals(listOf("Camping Tent"), catalogNames())
        // The price chip is reset before the offers chip because chips combine.
        click("كل الأسعار"); click("العروض")
        assertEquals(listOf("Galaxy Phone Case", "Camping Tent"), catalogNames())
        click("السعر ↓")
        assertEquals(listOf("Camping Tent", "Galaxy Phone Case"), catalogNames())
        // Resetting to all products and relevance sorting leaves only the store chip acting on the
        // next list.
        click("كل المنتجات"); click("الأكثر صلة")
        click("مخزن الوسيط")
        assertEquals("local", state.selectedStore)
        assertEquals(listOf("Camping Tent"), catalogNames())
        click("جميع المتاجر")
        click("أضف للسلة")
        waitText("✓ مضاف للسلة")
        assertEquals(1, state.cart.size)
        clickIcon("المفضلة")
        assertEquals(1, state.wishlist.size)
        click("تسجيل الدخول")
        waitText("دخول")
        assertTrue(screenTexts().contains("الدخول عبر Google"))
    }

    @Test fun signedInLinkImportOpensTheImportedProduct() {
        launch(); signIn()
        waitText("لا توجد منتجات في اختياراتك")
        // The path of this link has no hyphenated words to name the product and the import sends
        // no snapshot, so the import fails.
        type("https://www.amazon.com/dp/...", "https://www.amazon.sa/dp/B0NOSNAPSH")
        click("جلب تفاصيل المنتج")
        waitText("تعذر قراءة بيانات المنتج من الصفحة")
        type("https://www.amazon.sa/dp/B0NOSNAPSH", "https://www.amazon.sa/Smart-Kettle/dp/B0KETTLE01")
        click("جلب تفاصيل المنتج")
        waitText("رمز المنتج: B0KETTLE01")
        // The imported product comes first in the catalog, named from the words of its link.
        assertEquals("Smart Kettle", state.catalog.first().name)
    }

    @Test fun searchNarrowsAndOpensAResult() {
        launch()
        click("ابحث عن منتج")
        type("ابحث عن منتج أو متجر", "cumin")
        // Waits until the list has both gained the match and dropped an unrelated product.
        waitUntil { screenTexts().contains("Cumin 250g") && !screenTexts().contains("Smart Watch") }
        click("Cumin 250g")
        waitText("المخزون: 30")
        assertTrue(screenTexts().contains("رمز المنتج: SP-CUMIN"))
    }

    @Test fun storesFilterVisitAndOpenInApp() {
        launch()
        clickIcon("stores")
        type("ابحث باسم المتجر", "shein")
        waitUntil { !screenTexts().contains("أمازون") }
        click("فتح في الوسيط")
        waitText("اختياراتك")
        assertEquals("shein", state.selectedStore)
        assertEquals(listOf("Summer Dress"), catalogNames())
        clickIcon("stores")
        // click takes the first matching button; the domain waited for shows that it was Amazon's.
        click("زيارة الموقع ↗")
        waitText("amazon.sa")
    }

    @Test fun vendorsListAndVendorPage() {
        launch()
        clickIcon("vendors")
        type("ابحث باسم المتجر أو الوصف", "gifts")
        waitUntil { !screenTexts().contains("Sanaa Spices") }
        click("Aden Crafts")
        waitText("✓ مورد معتمد")
        assertTrue(screenTexts().containsAll(listOf("Clay Bowl", "Handmade gifts")))
        click("Clay Bowl")
        waitText("المخزون: 5")
    }

    @Test fun detailNeedsAVariantThenAddsIt() {
        launch()
        click("Summer Dress")
        waitText("رمز المنتج: SH-DRESS-1")
        click("أضف إلى السلة")
        // Waiting on either outcome keeps a wrongful add from stalling the wait; the assertion
        // then shows which of the two happened.
        waitUntil { state.message == "اختر اللون أو المقاس أولاً" || state.cart.isNotEmpty() }
        assertEquals("اختر اللون أو المقاس أولاً", state.message)
        click("Blue / L", substring = true)
        click("أضف إلى السلة")
        waitUntil { state.cart.isNotEmpty() }
        assertEquals("Summer Dress — Blue / L", state.cart.single().name)
        assertEquals(90.0, state.cart.single().displayPrice, 0.0)
        click("أضف للمفضلة")
        waitText("في المفضلة")
        vm.setCurrency("YER")
        // At the 140 YER per SAR checked in StartTest, the variant's 90.0 shows as 12,600.
        waitText("12,600 ر.ي")
    }
}
