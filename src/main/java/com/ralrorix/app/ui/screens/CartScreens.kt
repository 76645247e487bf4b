/*
 * Runs a four-step checkout whose current step is a remembered counter: the cart list, an address
 * form, shipping and payment choices per checkout group, and then a cost summary with a transfer
 * receipt and optional card fields. Every form value lives in remembered state inside CartScreen.
 * The bottom button checks the current step before it moves on, and on the last step it launches a
 * coroutine that sends all the values to the view model. A pending order replaces the whole screen
 * with a confirmation, and an empty cart shows an empty-state box instead. The helpers further
 * down do the same work on MutableState holders: onCheckoutStep and runCheckout repeat the step
 * logic, place builds the order address, uriToBase64 turns a picked image into base64 JPEG text,
 * and requiresCard decides whether card data is shown and required.
 */
package com.ralrorix.app.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.UiState
import com.ralrorix.app.storeTitle
import com.ralrorix.app.data.mediaUrl
import com.ralrorix.app.ui.AppTextField
import com.ralrorix.app.ui.EmptyBox
import com.ralrorix.app.ui.PrimaryButton
import com.ralrorix.app.ui.RemoteImage
import com.ralrorix.app.ui.theme.Accent
import com.ralrorix.app.ui.theme.AccentSoft
import com.ralrorix.app.ui.theme.AppBg
import com.ralrorix.app.ui.theme.Border
import com.ralrorix.app.ui.theme.Brand
import com.ralrorix.app.ui.theme.Danger
import com.ralrorix.app.ui.theme.Muted
import com.ralrorix.app.ui.theme.Success
import com.ralrorix.app.ui.theme.Surface2
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ralrorix.app.data.Address
import kotlinx.coroutines.CoroutineScope
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.ralrorix.app.data.CardPayment
import com.ralrorix.app.ui.theme.accent
import com.ralrorix.app.ui.theme.border
import com.ralrorix.app.ui.theme.brand
import com.ralrorix.app.ui.theme.muted
import com.ralrorix.app.ui.theme.surface2
import java.io.ByteArrayOutputStream

// Multi-step checkout: cart, address, shipping and payment, then confirmation.
@Composable
fun CartScreen(state: UiState, vm: AppViewModel, onShop: () -> Unit, onLogin: () -> Unit) {
  // Plain remember keeps the step across recompositions but not across configuration changes. Any
  // value above 3 takes the final-step branches, because both the button label and the click
  // handler use else for step 4.
  var step by remember { mutableIntStateOf(1) } // 1 cart, 2 address, 3 shipping, 4 confirmation and payment
  // The initial choice is the first saved address whose isDefault is non-zero, then the first
  // address of any kind, then null. It is computed only at first composition, so addresses that
  // arrive later do not change it.
  var selectedAddressId by remember { mutableStateOf(state.addresses.firstOrNull { it.isDefault != 0 }?.id ?: state.addresses.firstOrNull()?.id) }
  // It starts as true only when there are no saved addresses. It decides whether placeOrder gets
  // the selected address id or null.
  var newAddress by remember { mutableStateOf(state.addresses.isEmpty()) }
  // It is prefilled once from the logged-in user and empty for guests. Later edits are never
  // overwritten except when a saved address card is tapped.
  var fullName by remember { mutableStateOf(state.user?.name ?: "") }
  var label by remember { mutableStateOf("المنزل") }
  var phone by remember { mutableStateOf("") }
  // Email is prefilled from the user and never comes from a saved address, so picking an address
  // keeps whatever was typed here.
  var email by remember { mutableStateOf(state.user?.email ?: "") }
  var country by remember { mutableStateOf("اليمن") }
  var city by remember { mutableStateOf("") }
  var district by remember { mutableStateOf("") }
  var street by remember { mutableStateOf("") }
  var building by remember { mutableStateOf("") }
  var apartment by remember { mutableStateOf("") }
  // No text field on this screen edits postalCode. Its only source is the saved address the user
  // picks, and it is sent to placeOrder as it is.
  var postalCode by remember { mutableStateOf("") }
  var notes by remember { mutableStateOf("") }
  // The four card values are always passed to placeOrder. They are only shown and checked while
  // requiresCard is true, and they keep their text while that section is hidden.
  var cardName by remember { mutableStateOf("") }
  var cardNumber by remember { mutableStateOf("") }
  var expiry by remember { mutableStateOf("") }
  var cvv by remember { mutableStateOf("") }
  var receiptUri by remember { mutableStateOf<Uri?>(null) }
  var referenceNumber by remember { mutableStateOf("") }
  // While this is true, the main button is disabled and the back button is hidden. This stops a
  // second order from being launched during the suspend call.
  var submitting by remember { mutableStateOf(false) }
  // It holds the text of the last copy action and stays on screen until another copy replaces it.
  var copyMsg by remember { mutableStateOf<String?>(null) }
  // Every press of the main button or the back button clears it first. After that, step validation
  // or the placeOrder result may set it again.
  var submitErr by remember { mutableStateOf<String?>(null) }
  val ctx = LocalContext.current
  val clipboardManager = LocalClipboardManager.current
  val scope = rememberCoroutineScope()
  // GetContent calls back with null when the picker is dismissed, which keeps the receipt already chosen.
  val imagePicker = rememberLauncherForActivityResult(contract = ActivityResultContracts.GetContent()) { uri: Uri? ->
    if (uri != null) receiptUri = uri
  }

  // groupBy keeps stores in the order their first item appears in the cart, and it keeps items in
  // cart order inside each store.
  val grouped = state.cart.groupBy { storeTitle(it) }
  // Example: lines of 10.0 × 2 and 5.5 × 1 give 25.5. Step 4 treats this sum as SAR when it
  // converts it with yerPerSar.
  val itemsTotal = state.cart.sumOf { it.displayPrice * it.qty }

  // Shipping counts only from step 3 on. Before that the value is null, so the bottom total shows
  // the items alone. For each group, the chosen shipping id is matched against that group's
  // methods. A group with no choice, or with an id that matches no method, adds 0. Example: group
  // A has a chosen method at 15.0 and group B has no choice, so the total is 15.0.
  val shippingTotal = if (step >= 3) {
    state.checkoutGroups.sumOf { g ->
      val opt = state.fulfillment[g.key]
      val method = opt?.let { a -> g.shippingMethods.firstOrNull { it.id == a.shippingMethodId } }
      method?.price ?: 0.0
    }
  } else null

  // This is recomputed on every composition, so the card section appears or disappears as soon as
  // a payment method in step 3 changes.
  val requiresCard = requiresCard(state)

  // A placed order is checked before the empty cart, so the confirmation still shows even if the
  // cart was emptied. consumeOrder runs before onShop, which clears lastOrder for the next visit.
  if (state.lastOrder != null) {
    Column(Modifier.fillMaxSize().background(AppBg).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
      Text("تم إرسال طلبك بنجاح", color = Success, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
      Text("رقم الطلب #${state.lastOrder.id}", color = Brand, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
      Text("بيئة تجريبية — تم تسجيل الطلب وبيانات الدفع بنجاح", color = Muted, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
      // With no payment reference, an empty Text is still laid out, keeping the spacing the same.
      Text(state.lastOrder.paymentReference?.let { "مرجع الدفع: $it" } ?: "", color = Muted, modifier = Modifier.padding(top = 6.dp))
      Spacer(Modifier.height(18.dp))
      PrimaryButton("متابعة التسوق", onClick = { vm.consumeOrder(); onShop() })
    }
    return
  }

  // This return comes after all the remember calls, so step and the form values survive. If items
  // are added again while this composable stays on screen, the user comes back to the same step.
  if (state.cart.isEmpty()) {
    Box(Modifier.fillMaxSize().background(AppBg), contentAlignment = Alignment.Center) {
      EmptyBox("سلتك تنتظر اختياراتك", "اكتشف منتجات من متاجر وموردين متعددين وأضفها في طلب واحد.", "ابدأ التسوق", onShop)
    }
    return
  }

  Column(Modifier.fillMaxSize().background(AppBg)) {
    // Each badge is highlighted when its number is at or below the current step, so finished steps
    // and the current step look the same.
    Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
      listOf(1 to "السلة", 2 to "العنوان", 3 to "الشحن", 4 to "التأكيد والدفع").forEach { (n, label) ->
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
          Box(modifier = Modifier.size(28.dp).clip(RoundedCornerShape(8.dp)).background(if (n <= step) Accent else Surface2), contentAlignment = Alignment.Center) { Text("$n", color = if (n <= step) Color.White else Muted, fontWeight = FontWeight.Bold) }
          Text(label, color = if (n <= step) Brand else Muted, fontSize = 11.sp)
        }
      }
    }

    // The weight lets the scrolling body fill the space between the step row and the fixed total
    // bar at the bottom.
    Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
      if (step == 1) {
        grouped.forEach { (store, lines) ->
          Text(store, color = Brand, fontWeight = FontWeight.ExtraBold)
          lines.forEach { p ->
            Card(shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
              Row(Modifier.padding(10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // It uses the first image only. When mediaUrl gives a blank string, the box shows
                // just its background colour.
                val imgUrl = mediaUrl(state.baseUrl, p.images.firstOrNull())
                Box(Modifier.size(72.dp).clip(RoundedCornerShape(10.dp)).background(Surface2), contentAlignment = Alignment.TopStart) {
                  if (imgUrl.isNotBlank()) {
                    RemoteImage(imgUrl, Modifier.fillMaxSize(), p.name)
                  }
                }
                Column(Modifier.weight(1f)) {
                  Text(p.name ?: "منتج", fontWeight = FontWeight.Bold, maxLines = 2)
                  Text(vm.money(p.displayPrice), color = Accent, fontWeight = FontWeight.ExtraBold)
                  Row(verticalAlignment = Alignment.CenterVertically) {
                    // The + and - buttons send qty plus or minus one without any bound here.
                    // Pressing - at quantity 1 asks for 0, and updateQty decides what that means.
                    TextButton(onClick = { vm.updateQty(p.key, p.qty + 1) }) { Text("+") }
                    Text(p.qty.toString(), fontWeight = FontWeight.Bold)
                    TextButton(onClick = { vm.updateQty(p.key, p.qty - 1) }) { Text("-") }
                    TextButton(onClick = { vm.removeFromCart(p.key) }) { Text("حذف") }
                  }
                }
              }
            }
          }
        }
        // Clearing the cart sends the next composition to the empty-cart branch above.
        TextButton(onClick = { vm.clearCart() }) { Text("إفراغ السلة") }
      }

      if (step == 2) {
        // Guests are not blocked. The login button only hands control to the caller through
        // onLogin.
        if (state.user == null) {
          Text("يمكنك إتمام الطلب كضيف، ويفضّل تسجيل الدخول لحفظ العنوان.", color = Muted, fontSize = 13.sp)
          TextButton(onClick = onLogin) { Text("تسجيل الدخول") }
        }
        // The saved-address list and the new-address button appear only when addresses exist.
        // Otherwise the form alone is shown, with newAddress already true.
        if (state.addresses.isNotEmpty()) {
          state.addresses.forEach { addr ->
            val sel = !newAddress && selectedAddressId == addr.id
            Card(
              Modifier.fillMaxWidth().clickable {
                // Fill the form from the chosen saved address
                newAddress = false
                // Each field is replaced with the address value, using an empty string for null.
                // Email is left alone, and typed edits made before the tap are lost.
                selectedAddressId = addr.id
                fullName = addr.fullName.orEmpty()
                label = addr.label
                phone = addr.phone.orEmpty()
                country = addr.country.orEmpty()
                city = addr.city.orEmpty()
                district = addr.district.orEmpty()
                street = addr.street.orEmpty()
                building = addr.building.orEmpty()
                apartment = addr.apartment.orEmpty()
                postalCode = addr.postalCode.orEmpty()
                notes = addr.notes.orEmpty()
              },
              colors = CardDefaults.cardColors(containerColor = if (sel) AccentSoft else Color.White)
            ) {
              Column(Modifier.padding(12.dp)) {
                Text(addr.label, color = Brand, fontWeight = FontWeight.Bold)
                Text("${addr.fullName} • ${addr.phone}", color = Muted, fontSize = 13.sp)
                Text("${addr.city}، ${addr.street}", color = Muted, fontSize = 13.sp)
              }
            }
          }
          // Switching to a new address clears the selection but keeps the field values copied from
          // the last saved address. The user edits them from there.
          TextButton(onClick = { newAddress = true; selectedAddressId = null }) { Text("إضافة عنوان جديد") }
        }
        // The same fields serve both modes. In saved-address mode, edits made after picking are
        // still sent along with the saved id.
        AppTextField(fullName, { fullName = it }, "الاسم الكامل")
        AppTextField(label, { label = it }, "تسمية العنوان")
        AppTextField(phone, { phone = it }, "رقم الجوال")
        AppTextField(email, { email = it }, "البريد الإلكتروني")
        AppTextField(country, { country = it }, "الدولة")
        AppTextField(city, { city = it }, "المدينة")
        AppTextField(district, { district = it }, "الحي")
        AppTextField(street, { street = it }, "الشارع")
        AppTextField(building, { building = it }, "المبنى")
        AppTextField(apartment, { apartment = it }, "الشقة")
        AppTextField(notes, { notes = it }, "ملاحظات المندوب")
      }

      if (step == 3) {
        // The Unit key runs this once each time the step-3 block enters composition. Going back to
        // step 2 and forward again reloads the options.
        LaunchedEffect(Unit) {
          vm.loadCheckoutOptions()
        }
        // Until the options load, this list is empty and the step-3 check below refuses to
        // continue.
        state.checkoutGroups.forEach { group ->
          Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
              // Only the exact type "vendor" gets the first tag. Every other value, including an
              // unknown one, gets the second.
              Text(if (group.type == "vendor") "مورد محلي" else "متاجر عالمية", color = Accent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
              Text(group.label, color = Brand, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
              Text("${vm.money(group.subtotal)} • ${group.itemCount} منتج", color = Muted, fontSize = 12.sp)
              Text("اختر شركة الشحن والتوصيل", color = Brand, fontWeight = FontWeight.Bold, fontSize = 13.sp)
              group.shippingMethods.forEach { method ->
                val selected = state.fulfillment[group.key]?.shippingMethodId == method.id
                Surface(
                  Modifier.fillMaxWidth().clickable { vm.chooseFulfillment(group.key, shipping = method.id) },
                  shape = RoundedCornerShape(12.dp),
                  color = if (selected) Brand.copy(alpha = 0.05f) else Color(0xFFFAFAFA),
                  border = BorderStroke(if (selected) 1.5.dp else 1.dp, if (selected) Brand else Color(0xFFE2E8F0))
                ) {
                  Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(selected = selected, onClick = { vm.chooseFulfillment(group.key, shipping = method.id) })
                    Text(method.name, modifier = Modifier.weight(1f), color = Brand, fontWeight = FontWeight.Bold)
                    Text(vm.money(method.price), color = Accent, fontWeight = FontWeight.Bold)
                  }
                }
              }
              Spacer(Modifier.height(4.dp))
              Text("طريقة الدفع", color = Brand, fontWeight = FontWeight.Bold, fontSize = 13.sp)
              group.paymentMethods.forEach { method ->
                val selected = state.fulfillment[group.key]?.paymentMethodId == method.id
                Surface(
                  Modifier.fillMaxWidth().clickable { vm.chooseFulfillment(group.key, payment = method.id) },
                  shape = RoundedCornerShape(12.dp),
                  color = if (selected) Brand.copy(alpha = 0.05f) else Color(0xFFFAFAFA),
                  border = BorderStroke(if (selected) 1.5.dp else 1.dp, if (selected) Brand else Color(0xFFE2E8F0))
                ) {
                  Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(selected = selected, onClick = { vm.chooseFulfillment(group.key, payment = method.id) })
                    Text(method.name, modifier = Modifier.weight(1f), color = Brand, fontWeight = FontWeight.Bold)
                  }
                }
              }
            }
          }
        }
      }

      if (step == 4) {
        Card(
          Modifier.fillMaxWidth().border(1.dp, Color(0xFFFDE68A), RoundedCornerShape(14.dp)),
          shape = RoundedCornerShape(14.dp),
          colors = CardDefaults.cardColors(containerColor = Color(0xFFFFFBEB))
        ) {
          Text("بيئة تجريبية: لن يتم خصم أي مبلغ فعلي.", modifier = Modifier.padding(12.dp), color = Brand, fontSize = 12.sp)
        }
        // At step 4 shippingTotal is never null. The fallback only gives it a non-null type.
        val shipping = shippingTotal ?: 0.0
        val grandTotalSar = itemsTotal + shipping
        // Example: a total of 25.5 at a yerPerSar of 100.0 gives 2550. roundToInt rounds to the
        // nearest whole number.
        val grandTotalYer = (state.yerPerSar * grandTotalSar).roundToInt()
        // The US locale groups digits with commas whatever the device locale is, so 2550 is shown
        // as 2,550.
        val yerText = "${NumberFormat.getIntegerInstance(Locale.US).format(grandTotalYer)} ر.ي"
        // The amount is always shown with two decimals and a dot, so 25.5 becomes 25.50.
        val sarText = "${"%.2f".format(Locale.US, grandTotalSar)} ر.س"
        Card(
          Modifier.fillMaxWidth().border(1.dp, Border, RoundedCornerShape(16.dp)),
          shape = RoundedCornerShape(16.dp),
          colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
          Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("حاسبة التكلفة والعمولة والعملة", color = Brand, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
              Text("قيمة المنتجات (${state.cart.sumOf { it.qty }} قطعة)", color = Muted, fontSize = 13.sp)
              Text(vm.money(itemsTotal), color = Brand, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
              Text("تكلفة الشحن والتوصيل", color = Muted, fontSize = 13.sp)
              // A zero shipping total shows a free label in the success colour instead of an
              // amount.
              Text(if (shipping > 0.0) vm.money(shipping) else "مجاني", color = if (shipping > 0.0) Brand else Success, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
              Text("أجور الخدمة والوساطة", color = Muted, fontSize = 13.sp)
              Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.clip(RoundedCornerShape(6.dp)).background(Color(0xFFE6F4EA)).padding(horizontal = 6.dp, vertical = 2.dp)) {
                  Text("مجاناً (تجريبي)", color = Color(0xFF137333), fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
                // The service fee is fixed display text and is never added to either total.
                Text("0.00 ر.س", color = Brand, fontSize = 13.sp, fontWeight = FontWeight.Bold)
              }
            }
            Box(Modifier.fillMaxWidth().height(1.dp).background(Border))
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
              Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("عملة الدفع والفاتورة:", color = Brand, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // The shown rate is cut to a whole number, so 140.75 appears as 140. The totals
                // above still use the full rate.
                Text("1 ر.س = ${state.yerPerSar.toInt()} ر.ي", color = Accent, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
              }
              Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The SAR chip counts as selected for any currency other than "YER", so unknown
                // values show as SAR.
                FilterChip(selected = state.currency != "YER", onClick = { vm.setCurrency("SAR") }, label = { Text("ريال سعودي (ر.س)") }, modifier = Modifier.weight(1f))
                FilterChip(selected = state.currency == "YER", onClick = { vm.setCurrency("YER") }, label = { Text("ريال يمني (ر.ي)") }, modifier = Modifier.weight(1f))
              }
            }
            Box(Modifier.fillMaxWidth().height(1.dp).background(Border))
            Column(Modifier.fillMaxWidth().background(Surface2, RoundedCornerShape(12.dp)).padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
              Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("الإجمالي المستحق:", color = Brand, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
                // The chosen currency is shown large, and the other one goes on the line below as
                // the equivalent.
                Text(if (state.currency == "YER") yerText else sarText, color = Accent, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
              }
              Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("ما يعادله بالعملة الأخرى:", color = Muted, fontSize = 11.sp)
                Text(if (state.currency == "YER") sarText else yerText, color = Muted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
              }
            }
          }
        }

        Card(
          Modifier.fillMaxWidth().border(1.dp, Border, RoundedCornerShape(16.dp)),
          shape = RoundedCornerShape(16.dp),
          colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
          Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("حسابات التحويل والمحافظ المحلية", color = Brand, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
            Text("حوّل المبلغ لحسابنا عبر أحد الخيارات ثم ارفع سند التحويل أدناه:", color = Muted, fontSize = 12.sp)

            // Each row's copy action puts a fixed string on the clipboard and sets copyMsg. The
            // text shown in the row is passed separately from the string that gets copied.
            AccountCopyRow("بنك الكريمي", "3001234567", "شركة الوسيط للتجارة", { clipboardManager.setText(AnnotatedString("3001234567")); copyMsg = "تم نسخ رقم حساب بنك الكريمي (3001234567)" })
            AccountCopyRow("محفظة جيب / ون كاش / فلوسك", "777123456", "الوسيط للخدمات والتجارة", { clipboardManager.setText(AnnotatedString("777123456")); copyMsg = "تم نسخ رقم المحفظة (777123456)" })
            AccountCopyRow("صرافة النجم / الامتياز", "الوسيط للتوكيلات التجارية", "هاتف: 777123456", { clipboardManager.setText(AnnotatedString("الوسيط للتوكيلات التجارية")); copyMsg = "تم نسخ اسم المستلم للحوالة" })
            copyMsg?.let {
              Text(it, color = Success, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            Box(Modifier.fillMaxWidth().height(1.dp).background(Border))
            Text("إشعار أو سند التحويل (صورة)", color = Brand, fontSize = 13.sp, fontWeight = FontWeight.Bold)

            // The picker filters on the image MIME type, and the same launcher handles both the
            // first pick and a change.
            if (receiptUri == null) {
              Box(
                Modifier.fillMaxWidth().border(1.dp, Border, RoundedCornerShape(12.dp)).background(Surface2).clickable { imagePicker.launch("image/*") }.padding(16.dp),
                contentAlignment = Alignment.Center
              ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                  Text("📷", fontSize = 24.sp)
                  Text("إرفاق صورة إشعار أو سند التحويل", color = Brand, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                  Text("انقر لاختيار صورة من الاستوديو أو الملفات", color = Muted, fontSize = 11.sp)
                }
              }
            } else {
              Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Surface2)) {
                Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                  Text("تم اختيار لقطة الشاشة", color = Success, modifier = Modifier.weight(1f), fontSize = 13.sp, fontWeight = FontWeight.Bold)
                  TextButton(onClick = { imagePicker.launch("image/*") }) { Text("تغيير", fontSize = 11.sp) }
                  // Removing the receipt only clears the local Uri, which brings the picker box
                  // back.
                  TextButton(onClick = { receiptUri = null }) { Text("حذف", color = Danger, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                }
              }
            }

            // It is sent to placeOrder as transferNotes. It is not required by any check in this
            // screen.
            AppTextField(referenceNumber, { referenceNumber = it }, "رقم السند / رقم الحوالة أو اسم المودع")

            // The section appears only when some group's payment method is card or wallet. Hidden
            // values are kept and still passed to placeOrder.
            if (requiresCard) {
              Box(Modifier.fillMaxWidth().height(1.dp).background(Border))
              Text("بيانات البطاقة (اختبار)", color = Brand, fontSize = 13.sp, fontWeight = FontWeight.Bold)
              // The card number field after this keeps only digits, groups them in fours and cuts
              // at 19 characters. Example: "4111-1111 1111 1111 99" becomes "4111 1111 1111 1111",
              // which is 16 digits and three spaces.
              AppTextField(cardName, { cardName = it }, "الاسم على البطاقة")
              // Digits only, grouped by four
              AppTextField(cardNumber, { cardNumber = it.filter { c -> c.isDigit() }.chunked(4).joinToString(" ").take(19) }, "رقم البطاقة (أي 16 رقم)")
              Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Box(Modifier.weight(1f)) {
                  // Digits only, shown as MM/YY
                  AppTextField(expiry, { raw ->
                    var value = raw.filter { c -> c.isDigit() }.take(4)
                    // The slash is added again on every change because the raw text is filtered to
                    // digits first. For example, "1225" gives "12/25", "123" gives "12/3" and "12"
                    // stays as it is. The month is not range-checked.
                    if (value.length > 2) {
                      value = value.substring(0, 2) + "/" + value.substring(2)
                    }
                    expiry = value
                  }, "MM/YY")
                }
                Box(Modifier.weight(1f)) {
                  // The CVV keeps up to four digits and drops everything else.
                  AppTextField(cvv, { cvv = it.filter { c -> c.isDigit() }.take(4) }, "CVV")
                }
              }
            }
          }
        }
      }

      // The error line sits at the end of the scrolling body, so it shows under whichever step is
      // active.
      submitErr?.let {
        Text(it, color = Danger, fontSize = 13.sp)
      }
      Spacer(Modifier.height(8.dp))
    }

    Column(Modifier.fillMaxWidth().border(1.dp, Border).background(Color.White).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
      // This matches the step-4 calculation, but it leaves out shipping before step 3 because
      // shippingTotal is null then.
      val total = itemsTotal + (shippingTotal ?: 0.0)
      val totalYer = (state.yerPerSar * total).roundToInt()
      Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text("المجموع (${if (state.currency == "YER") "ر.ي" else "ر.س"})", color = Muted)
        Text(
          if (state.currency == "YER") "${NumberFormat.getIntegerInstance(Locale.US).format(totalYer)} ر.ي" else "${"%.2f".format(Locale.US, total)} ر.س",
          color = Brand, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold
        )
      }
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Going back clears the error and lowers the step. Form values and fulfillment choices
        // stay.
        if (step > 1 && !submitting) TextButton(onClick = { submitErr = null; step -= 1 }) { Text("رجوع") }
        val buttonText = when (step) {
          1 -> "متابعة لإتمام الطلب"
          2 -> "متابعة إلى الشحن والدفع"
          3 -> "متابعة إلى التأكيد والدفع"
          else -> if (submitting) "جاري إرسال الطلب..." else "تأكيد وإرسال الطلب (تجريبي)"
        }
        // The third argument turns the button off while submitting, so it cannot be pressed again
        // during the suspend call.
        PrimaryButton(buttonText, Modifier.weight(1f), !submitting, onClick = {
          submitErr = null
          when (step) {
            1 -> step = 2
            2 -> {
              // Only these four fields are checked, and only for being blank. Email, country and
              // the other fields may be empty.
              if (fullName.isBlank() || phone.isBlank() || city.isBlank() || street.isBlank()) {
                submitErr = "يرجى إكمال بيانات العنوان"
              } else {
                step = 3
              }
            }
            3 -> {
              // An empty group list counts as incomplete, which blocks moving on before the
              // options load. A null choice makes the first test true, so paymentMethodId is only
              // read on a non-null choice.
              val incomplete = state.checkoutGroups.isEmpty() || state.checkoutGroups.any { group ->
                val choice = state.fulfillment[group.key]
                choice?.shippingMethodId == null || choice.paymentMethodId == null
              }
              if (incomplete) {
                submitErr = "يرجى اختيار الشحن والدفع لكل مجموعة"
              } else {
                step = 4
              }
            }
            else -> {
              // Card fields are checked only for being blank, and only when a card or wallet
              // method is chosen. Otherwise the order is submitted straight away.
              if (requiresCard && (cardName.isBlank() || cardNumber.isBlank() || expiry.isBlank() || cvv.isBlank())) {
                submitErr = "يرجى إكمال بيانات البطاقة"
              } else {
                // The launched coroutine belongs to this composable's scope. placeOrder returns a
                // nullable String that becomes the error line, so a null result clears it.
                scope.launch {
                  submitting = true
                  submitErr = vm.placeOrder(
                    context = ctx,
                    addressId = if (newAddress) null else selectedAddressId,
                    fullName = fullName,
                    label = label,
                    phone = phone,
                    email = email,
                    country = country,
                    city = city,
                    district = district,
                    street = street,
                    building = building,
                    apartment = apartment,
                    postalCode = postalCode,
                    courierNotes = notes,
                    receiptUri = receiptUri,
                    transferNotes = referenceNumber,
                    cardName = cardName,
                    cardNumber = cardNumber,
                    expiry = expiry,
                    cvv = cvv,
                  )
                  // submitting is reset only after placeOrder returns, which turns the button back
                  // on for another try.
                  submitting = false
                }
              }
            }
          }
        })
      }
    }
  }
}

/**
 * This and the one-line readers and writers below give the helper functions access to state held
 * in MutableState or MutableIntState holders.
 */
private fun readStep(state: androidx.compose.runtime.MutableIntState): Int = state.intValue

private fun setStep(state: androidx.compose.runtime.MutableIntState, value: Int) {
    state.intValue = value
}

private fun setMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

internal fun readSelectedAddressId(state: MutableState<Int?>): Int? = state.value

internal fun readAddressMenuExpanded(state: MutableState<Boolean>): Boolean = state.value

private fun setAddressMenuExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun readFullName(state: MutableState<String>): String = state.value

internal fun readLabel(state: MutableState<String>): String = state.value

internal fun readPhone(state: MutableState<String>): String = state.value

internal fun readEmail(state: MutableState<String>): String = state.value

internal fun readCountry(state: MutableState<String>): String = state.value

internal fun readCity(state: MutableState<String>): String = state.value

internal fun readDistrict(state: MutableState<String>): String = state.value

internal fun readStreet(state: MutableState<String>): String = state.value

internal fun readBuilding(state: MutableState<String>): String = state.value

internal fun readApartment(state: MutableState<String>): String = state.value

internal fun readPostalCode(state: MutableState<String>): String = state.value

internal fun readNotes(state: MutableState<String>): String = state.value

internal fun readCardName(state: MutableState<String>): String = state.value

internal fun readCardNumber(state: MutableState<String>): String = state.value

internal fun readExpiry(state: MutableState<String>): String = state.value

internal fun readCvv(state: MutableState<String>): String = state.value

internal fun readReceiptUri(state: MutableState<Uri?>): Uri? = state.value

internal fun readTransferNotes(state: MutableState<String>): String = state.value

private fun readSubmitting(state: MutableState<Boolean>): Boolean = state.value

/**
 * Unlike its reader, this setter is internal, so code outside this file can turn the submitting
 * flag off.
 */
internal fun setSubmitting(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readExtraField6(state: MutableState<String>): String = state.value

private fun readMessage(state: MutableState<String?>): String? = state.value

/**
 * The values are copied as they are except country, where a blank value falls back to the default
 * country also used by the screen.
 */
private fun fillAddressFields(fullName: MutableState<String>, label: MutableState<String>, phone: MutableState<String>, country: MutableState<String>, city: MutableState<String>, district: MutableState<String>, street: MutableState<String>, building: MutableState<String>, apartment: MutableState<String>, postalCode: MutableState<String>, notes: MutableState<String>, address: Address) {
    fullName.value = address.fullName
    label.value = address.label
    phone.value = address.phone
    country.value = address.country.ifBlank { "اليمن" }
    city.value = address.city
    district.value = address.district
    street.value = address.street
    building.value = address.building
    apartment.value = address.apartment
    postalCode.value = address.postalCode
    notes.value = address.notes
}

// Closes the address menu, remembers the chosen address and copies its fields into the form.
private fun onAddressSelected(
    address: Address,
    addressMenuExpanded: MutableState<Boolean>,
    selectedAddressId: MutableState<Int?>,
    fullName: MutableState<String>,
    label: MutableState<String>,
    phone: MutableState<String>,
    country: MutableState<String>,
    city: MutableState<String>,
    district: MutableState<String>,
    street: MutableState<String>,
    building: MutableState<String>,
    apartment: MutableState<String>,
    postalCode: MutableState<String>,
    notes: MutableState<String>,
) {
    // The menu is closed before the fields are filled, so the menu flag and the selection change
    // together.
    setAddressMenuExpanded(addressMenuExpanded, false)
    selectedAddressId.value = address.id
    fillAddressFields(fullName, label, phone, country, city, district, street, building, apartment, postalCode, notes, address)
}

// Validates the current checkout step and moves on, or submits the order on the last step.
private fun onCheckoutStep(
    model: AppViewModel,
    state: UiState,
    scope: kotlinx.coroutines.CoroutineScope,
    message: MutableState<String?>,
    step: androidx.compose.runtime.MutableIntState,
    fullName: MutableState<String>,
    phone: MutableState<String>,
    city: MutableState<String>,
    street: MutableState<String>,
    email: MutableState<String>,
    submitting: MutableState<Boolean>,
    context: Context,
    saveNewAddressOnCheckout: Boolean,
    selectedAddressId: MutableState<Int?>,
    cardName: MutableState<String>,
    cardNumber: MutableState<String>,
    expiry: MutableState<String>,
    cvv: MutableState<String>,
    receiptUri: MutableState<Uri?>,
    transferNotes: MutableState<String>,
    newAddressLabel: MutableState<String>,
    country: MutableState<String>,
    districtState: MutableState<String>,
    buildingState: MutableState<String>,
    apartmentState: MutableState<String>,
    postalCodeState: MutableState<String>,
    notesState: MutableState<String>,
    extraField6: MutableState<String>,
) {
    // Any earlier message is cleared on every press, so only the result of this attempt is shown.
    setMessage(message, null)
    when (readStep(step)) {
        1 -> setStep(step, 2)
        2 -> {
            when {
                // These checks are stricter than the screen's own blank checks, and the first one
                // that fails sets the message. Example: name "Al" and phone "12345" pass the name
                // check but fail the seven-character phone check.
                readFullName(fullName).length < 2 -> setMessage(message, "أدخل اسم المستلم")
                readPhone(phone).length < 7 -> setMessage(message, "أدخل رقم جوال صالحًا")
                readCity(city).length < 2 || readStreet(street).length < 2 -> setMessage(message, "أدخل المدينة والشارع")
                // The email must be non-blank and contain "@". Nothing else about its format is
                // checked.
                readEmail(email).isBlank() || !readEmail(email).contains("@") -> setMessage(message, "أدخل بريد العميل")
                else -> {
                    // Options are requested at this step change, not by a LaunchedEffect, so they
                    // load once for each move from step 2 to 3.
                    model.loadCheckoutOptions()
                    setStep(step, 3)
                }
            }
        }
        3 -> {
            // With no groups at all, any() returns false and the step moves to 4. In the screen's
            // own handler, an empty group list blocks instead.
            val hasMissingChoice = state.checkoutGroups.any { group ->
                val choice = state.fulfillment[group.key]
                choice?.shippingMethodId == null || choice.paymentMethodId == null
            }
            when {
                hasMissingChoice -> setMessage(message, "اختر الشحن والدفع لكل مجموعة قبل المتابعة.")
                else -> setStep(step, 4)
            }
        }
        4 -> {
            // submitting is set before the coroutine starts, so a second press in the same frame
            // sees it and does nothing. Clearing it afterwards is left to the submit path.
            if (!readSubmitting(submitting)) {
                setSubmitting(submitting, true)
                scope.launch {
                    runCheckout(
                        context = context,
                        model = model,
                        saveNewAddressOnCheckout = saveNewAddressOnCheckout,
                        state = state,
                        selectedAddressId = selectedAddressId,
                        cardName = cardName,
                        cardNumber = cardNumber,
                        expiry = expiry,
                        cvv = cvv,
                        receiptUri = receiptUri,
                        transferNotes = transferNotes,
                        fullName = fullName,
                        newAddressLabel = newAddressLabel,
                        phone = phone,
                        email = email,
                        country = country,
                        city = city,
                        district = districtState,
                        street = street,
                        building = buildingState,
                        apartment = apartmentState,
                        postalCode = postalCodeState,
                        notes = notesState,
                        extraField6 = extraField6,
                        message = message,
                        submitting = submitting,
                    )
                }
            }
        }
    }
}

/**
 * Shows one transfer account with its title, number and holder. The actual copy is done by the
 * caller's onCopy.
 */
@Composable
private fun AccountCopyRow(title: String, account: String, holder: String, onCopy: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), colors = CardDefaults.cardColors(containerColor = surface2)) {
        Row(modifier = Modifier.fillMaxWidth().padding(10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(title, color = brand, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Text(account, color = accent, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
                Text(holder, color = muted, fontSize = 11.sp)
            }
            // The button label is fixed. Clipboard text and the confirmation message both come
            // from onCopy.
            TextButton(onClick = onCopy, modifier = Modifier.background(Color.White, RoundedCornerShape(8.dp)).border(1.dp, border, RoundedCornerShape(8.dp))) {
                Text("Copy")
            }
        }
    }
}

/** Place the order from the resolved picked/new address + form fields. */
internal fun place(vm: AppViewModel, state: UiState, usingNew: Boolean, selectedAddressId: Int?,
    name: String, label: String, phone: String, email: String,
    country: String, city: String, district: String, street: String, building: String, apartment: String,
    postal: String, notes: String, payment: CardPayment?, receiptDataUrl: String? = null, paymentNotes: String? = null) {
    // A null or unknown id gives null here, and the order then falls back to the address built
    // from the form fields.
    val picked = state.addresses.find { it.id == selectedAddressId }
    // Example: selectedAddressId is 5 and no saved address has id 5, so an Address is built from
    // the typed fields even though usingNew is false.
    val addr = if (usingNew || picked == null) Address(label = label, fullName = name, phone = phone,
        country = country, city = city, district = district, street = street, building = building,
        apartment = apartment, postalCode = postal, notes = notes) else picked
    // The new address is saved only when usingNew is true and a user is logged in, so guest orders
    // never save one. notes goes both into the address and as its own argument, and the completion
    // callback does nothing.
    vm.placeOrder(addr, email, usingNew && state.user != null, payment, notes = notes,
        receiptDataUrl = receiptDataUrl, paymentNotes = paymentNotes) {}
}

/** Read an image off a content Uri, downscale to ~1280px, and compress to a base64 JPEG. */
internal fun uriToBase64(ctx: Context, uri: Uri): String? {
    // runCatching turns any exception into null. The returns inside the lambda leave uriToBase64
    // directly, because runCatching is inline.
    return runCatching {
        val input = ctx.contentResolver.openInputStream(uri) ?: return null
        val original = BitmapFactory.decodeStream(input)
        input.close()
        if (original == null) return null
        // Example: 4000×3000 has a ratio of about 1.33, which gives 1280×960. 3000×4000 has a
        // ratio of 0.75, which gives 960×1280. A square 2000×2000 has a ratio of 1, takes the
        // second branch and becomes 1280×1280.
        val maxDim = 1280
        // Keep the aspect ratio while bounding the longer side to maxDim
        val (w, h) = if (original.width <= maxDim && original.height <= maxDim) {
            original.width to original.height
        } else {
            val ratio = original.width.toFloat() / original.height
            if (ratio > 1f) maxDim to (maxDim / ratio).toInt() else (maxDim * ratio).toInt() to maxDim
        }
        // An image already within bounds is compressed without scaling, which avoids making a
        // second bitmap.
        val bmp = if (w != original.width || h != original.height) {
            Bitmap.createScaledBitmap(original, w, h, true)
        } else original
        val baos = ByteArrayOutputStream()
        // The JPEG quality is 80. NO_WRAP gives a single line of Base64 with no line breaks, and
        // no data-URL prefix is added.
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos)
        Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
    }.getOrNull()
}

/**
 * These one-line setters each write one value into the given holder.
 */
private fun setSelectedIndex(selectedIndex: androidx.compose.runtime.MutableIntState, it: Int) { selectedIndex.intValue = it }

private fun setSelectedAddressId(selectedAddressId: androidx.compose.runtime.MutableState<Int?>, it: Int?) { selectedAddressId.value = it }

private fun setNewLabel(newLabel: androidx.compose.runtime.MutableState<String>, it: String) { newLabel.value = it }

private fun setNewName(newName: androidx.compose.runtime.MutableState<String>, it: String) { newName.value = it }

private fun setNewPhone(newPhone: androidx.compose.runtime.MutableState<String>, it: String) { newPhone.value = it }

private fun setNewEmail(newEmail: androidx.compose.runtime.MutableState<String>, it: String) { newEmail.value = it }

private fun setNewCountry(newCountry: androidx.compose.runtime.MutableState<String>, it: String) { newCountry.value = it }

private fun setNewCity(newCity: androidx.compose.runtime.MutableState<String>, it: String) { newCity.value = it }

private fun setNewDistrict(newDistrict: androidx.compose.runtime.MutableState<String>, it: String) { newDistrict.value = it }

private fun setNewStreet(newStreet: androidx.compose.runtime.MutableState<String>, it: String) { newStreet.value = it }

private fun setNewBuilding(newBuilding: androidx.compose.runtime.MutableState<String>, it: String) { newBuilding.value = it }

private fun setNewApartment(newApartment: androidx.compose.runtime.MutableState<String>, it: String) { newApartment.value = it }

private fun setNewPostal(newPostal: androidx.compose.runtime.MutableState<String>, it: String) { newPostal.value = it }

private fun setNewNotes(newNotes: androidx.compose.runtime.MutableState<String>, it: String) { newNotes.value = it }

private fun setCardNumber(cardNumber: androidx.compose.runtime.MutableState<String>, it: String) { cardNumber.value = it }

private fun setCardHolder(cardHolder: androidx.compose.runtime.MutableState<String>, it: String) { cardHolder.value = it }

private fun setExpMonth(expMonth: androidx.compose.runtime.MutableState<String>, it: String) { expMonth.value = it }

private fun setExpYear(expYear: androidx.compose.runtime.MutableState<String>, it: String) { expYear.value = it }

private fun setReceiptUri(receiptUri: androidx.compose.runtime.MutableState<Uri?>, uri: Uri?) { receiptUri.value = uri }

private fun setPaymentNotes(paymentNotes: androidx.compose.runtime.MutableState<String>, it: String) { paymentNotes.value = it }

private fun setOrderError(orderError: androidx.compose.runtime.MutableState<String?>, it: String) { orderError.value = it }

private fun setPoReference(poReference: androidx.compose.runtime.MutableState<String>, it: String) { poReference.value = it }

/** True when any group's chosen payment method is "card" or "wallet". */
private fun requiresCard(state: UiState) = state.checkoutGroups.any { group ->
  val option = state.fulfillment[group.key]
  // A missing choice, or a payment id that matches no method in the group, gives null, and that
  // group does not require a card.
  val method = option?.let { selected -> group.paymentMethods.firstOrNull { it.id == selected.paymentMethodId } }
  // Only the exact method types "card" and "wallet" count. One such group is enough to require
  // card data for the whole order.
  method?.methodType == "card" || method?.methodType == "wallet"
}

/**
 * Last step of the step-by-step checkout; extraField6 holds nothing that the order sends. The new
 * address is used when saveNewAddressOnCheckout is set.
 */
private suspend fun runCheckout(
    context: Context, model: AppViewModel, saveNewAddressOnCheckout: Boolean, state: UiState,
    selectedAddressId: MutableState<Int?>, cardName: MutableState<String>, cardNumber: MutableState<String>,
    expiry: MutableState<String>, cvv: MutableState<String>, receiptUri: MutableState<Uri?>,
    transferNotes: MutableState<String>, fullName: MutableState<String>, newAddressLabel: MutableState<String>,
    phone: MutableState<String>, email: MutableState<String>, country: MutableState<String>, city: MutableState<String>,
    district: MutableState<String>, street: MutableState<String>, building: MutableState<String>,
    apartment: MutableState<String>, postalCode: MutableState<String>, notes: MutableState<String>,
    @Suppress("UNUSED_PARAMETER") extraField6: MutableState<String>, message: MutableState<String?>, submitting: MutableState<Boolean>,
) {
    // submitOrder reports failure through this fresh holder. Only non-blank text is copied into
    // the shared message, so a blank result leaves the message as onCheckoutStep cleared it. The
    // save flag is wrapped in a new MutableState on each call.
    val error = mutableStateOf("")
    submitOrder(context, model, requiresCard(state), state, receiptUri, cardName, cardNumber, expiry, cvv,
        mutableStateOf(saveNewAddressOnCheckout), selectedAddressId, fullName, newAddressLabel, phone, email, country, city,
        district, street, building, apartment, postalCode, notes, transferNotes, error, submitting)
    if (error.value.isNotBlank()) setMessage(message, error.value)
}
