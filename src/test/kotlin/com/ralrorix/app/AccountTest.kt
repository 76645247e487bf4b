/*
 * Exercises the account tab through the UI helpers inherited from AppTest, driving screens by
 * their visible labels. Results are checked against on-screen text, view-model state, server data
 * or local stores. The tests wait for text or state to appear because server calls complete
 * asynchronously.
 */
package com.ralrorix.app

import com.ralrorix.app.push.PushSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The account tab and the screens it opens, against the stand-in server. */
class AccountTest : AppTest() {
    private fun openAccount() { launch(); clickIcon("account") }

    @Test fun loginShowsServerErrorsThenSignsInAndLogsOut() {
        // Saved before launch, so the later check shows that sign-in sends the stored push token
        // to the server.
        PushSupport.saveToken(app, "token-1")
        openAccount()
        click("تسجيل الدخول")
        // A wrong password comes first, so the server's error must appear before the right
        // password signs in.
        type("البريد الإلكتروني", "demo@example.com"); type("كلمة المرور", "wrong")
        click("دخول")
        waitText("البريد الإلكتروني أو كلمة المرور غير صحيحة")
        type("كلمة المرور", "secret123")
        click("دخول")
        waitText("مرحباً، Demo Buyer")
        assertEquals("token-1", server.pushTokens[1])
        click("انضمام شركة شحن")
        // The shipping-company join screen must show the host text before the test goes back and
        // logs out.
        waitText("127.0.0.1")
        back()
        click("تسجيل الخروج")
        waitText("إنشاء حساب جديد")
        assertNull(state.user)
    }

    @Test fun googleButtonsFailWithoutAClientId() {
        openAccount()
        click("تسجيل الدخول")
        click("الدخول عبر Google")
        // Only the failure message is checked; nothing in the test supplies a Google client id.
        waitText("تعذر تسجيل الدخول عبر Google")
    }

    @Test fun registerRefusesEmptyAndTakenThenCreates() {
        openAccount()
        click("إنشاء حساب جديد")
        // Submits empty fields first, then an email the server already has, then a new one.
        click("إنشاء الحساب")
        waitText("يرجى تعبئة جميع الحقول")
        type("الاسم", "Sara"); type("البريد الإلكتروني", "demo@example.com"); type("كلمة المرور", "pass1234")
        click("إنشاء الحساب")
        waitText("البريد الإلكتروني مسجل مسبقاً")
        type("البريد الإلكتروني", "sara@example.com")
        click("إنشاء الحساب")
        waitText("مرحباً، Sara")
    }

    @Test fun profileUpdatesAndPasswordChange() {
        openAccount(); signIn()
        click("الملف الشخصي")
        type("الاسم", "Demo Two")
        click("حفظ البيانات")
        waitUntil { state.user?.name == "Demo Two" }
        // The confirmation differs on purpose, so the mismatch message shows before the matching
        // retry.
        type("كلمة المرور الحالية", "secret123"); type("كلمة المرور الجديدة", "newpass1"); type("تأكيد كلمة المرور", "other")
        click("تغيير كلمة المرور")
        waitText("كلمتا المرور غير متطابقتين")
        type("تأكيد كلمة المرور", "newpass1")
        click("تغيير كلمة المرور")
        waitText("تم تغيير كلمة المرور")
    }

    @Test fun addressesAddEditDeleteAndOrdersList() {
        openAccount(); signIn()
        click("عناويني")
        click("إضافة عنوان جديد")
        type("الاسم الكامل", "Demo"); type("رقم الجوال", "777"); type("المدينة", "Sanaa"); type("الشارع", "Hadda")
        click("العنوان الافتراضي"); click("حفظ العنوان")
        waitText("المنزل • الافتراضي")
        click("تعديل"); type("المدينة", "Aden"); click("حفظ العنوان")
        waitText("Demo • 777")
        // single() also fails if editing added a second address instead of changing the first.
        waitUntil { state.addresses.single().city == "Aden" }
        click("حذف")
        waitUntil { state.addresses.isEmpty() }
        back()
        click("طلباتي")
        waitText("لا توجد طلبات بعد")
    }

    @Test fun wishlistKeepsTheGuestsProductsOverSignInAndSyncs() {
        launch()
        clickIcon("المفضلة")
        // single() requires the guest wishlist to hold exactly one product after tapping the icon.
        val guestKey = state.wishlist.single()
        signIn()
        vm.toggleWishlist(vm.productBy(null, null, "aden-crafts", 201)!!.key)
        clickIcon("قائمة المفضلة")
        waitText("Clay Bowl"); waitText("Galaxy Phone Case")
        // The server list must keep the guest's product first and the new one second; runBlocking
        // is needed because the API call suspends.
        waitUntil { kotlinx.coroutines.runBlocking { app.container.api.getMyWishlist() }.items.map { it.key } == listOf(guestKey, "vendor:aden-crafts:ac-bowl") }
        // A fresh install of the signed-in user shows the server bag's products.
        app.container.wishlistStore.save(emptySet())
        launch()
        clickIcon("قائمة المفضلة")
        click("Galaxy Phone Case")
        waitText("في المفضلة")
    }

    @Test fun settingsProbeSaveAndCurrency() {
        openAccount()
        click("الإعدادات")
        click("فحص الاتصال")
        waitText("تم الاتصال بالخادم")
        // Port 1 on the local host makes the probe fail, and the wait ends once probing stops with
        // a different message.
        type("رابط الخادم", "http://127.0.0.1:1")
        click("فحص الاتصال")
        waitUntil { !state.probing && state.message != null && state.message != "تم الاتصال بالخادم" }
        type("رابط الخادم", server.url)
        type("عنوان الجهاز في الشبكة", "127.0.0.1"); type("المنفذ", "9999")
        click("حفظ وإعادة الاتصال")
        // Saving reconnects, so the test waits for the refresh to finish with a loaded catalog
        // before checking settings.
        waitUntil { !state.refreshing && state.catalog.isNotEmpty() }
        assertEquals(server.url, app.container.settings.baseUrl)
        assertEquals(9999, app.container.settings.lanPort)
        assertEquals("127.0.0.1", app.container.settings.lanHost)
        click("ر.ي (يمني)", substring = true)
        assertEquals("YER", app.container.currencyStore.code)
        assertTrue(vm.money(1.0).endsWith("ر.ي"))
    }
}
