package com.ralrorix.app.ui.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.UiState
import com.ralrorix.app.data.Address
import com.ralrorix.app.data.AppSettings
import com.ralrorix.app.openProduct
import com.ralrorix.app.ui.AppTextField
import com.ralrorix.app.ui.EmptyBox
import com.ralrorix.app.ui.PrimaryButton
import com.ralrorix.app.ui.ProductCard
import com.ralrorix.app.ui.theme.Danger
import com.ralrorix.app.ui.theme.accent
import com.ralrorix.app.ui.theme.appBg
import com.ralrorix.app.ui.theme.brand
import com.ralrorix.app.ui.theme.muted
import kotlinx.coroutines.launch

@Composable
private fun Page(title: String, content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxSize().background(appBg).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(title, color = brand, fontWeight = FontWeight.ExtraBold, fontSize = 24.sp)
        content()
    }
}

@Composable
private fun MenuRow(label: String, onClick: () -> Unit) {
    Card(
        Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
    ) { Text(label, color = brand, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp)) }
}

@Composable
fun AccountScreen(
    state: UiState,
    onLogin: () -> Unit,
    onRegister: () -> Unit,
    onProfile: () -> Unit,
    onOrders: () -> Unit,
    onAddresses: () -> Unit,
    onWishlist: () -> Unit,
    onSettings: () -> Unit,
    onCarrierApply: () -> Unit,
    onCarrierDashboard: () -> Unit,
    onVendorRegister: () -> Unit,
    onLogout: () -> Unit,
) {
    val user = state.user
    Page(if (user == null) "حسابي" else "مرحباً، ${user.name}") {
        if (user == null) {
            Text("سجّل الدخول لحفظ سلتك وعناوينك ومتابعة طلباتك.", color = muted)
            PrimaryButton("تسجيل الدخول", onClick = onLogin)
            OutlinedButton(onClick = onRegister, modifier = Modifier.fillMaxWidth()) { Text("إنشاء حساب جديد") }
        } else {
            Text(user.email, color = muted)
            MenuRow("الملف الشخصي", onProfile)
            MenuRow("طلباتي", onOrders)
            MenuRow("عناويني", onAddresses)
        }
        MenuRow("المفضلة", onWishlist)
        MenuRow("الإعدادات", onSettings)
        MenuRow("انضمام شركة شحن", onCarrierApply)
        MenuRow("لوحة تحكم شركة الشحن", onCarrierDashboard)
        MenuRow("انضمام مورد محلي", onVendorRegister)
        if (user != null) TextButton(onClick = onLogout) { Text("تسجيل الخروج", color = Danger, fontWeight = FontWeight.Bold) }
    }
}

@Composable
fun LoginScreen(vm: AppViewModel, onRegister: () -> Unit, onBack: () -> Unit) {
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    val activity = LocalContext.current as Activity
    val scope = rememberCoroutineScope()
    Page("تسجيل الدخول") {
        AppTextField(email, { email = it }, "البريد الإلكتروني")
        AppTextField(password, { password = it }, "كلمة المرور")
        PrimaryButton("دخول", onClick = { vm.login(email, password) { ok -> if (ok) onBack() } })
        OutlinedButton(onClick = { scope.launch { startGoogleLogin(activity, vm, onBack) } }, modifier = Modifier.fillMaxWidth()) { Text("الدخول عبر Google") }
        TextButton(onClick = onRegister) { Text("ليس لديك حساب؟ أنشئ حساباً") }
    }
}

@Composable
fun RegisterScreen(vm: AppViewModel, onDone: () -> Unit, onBack: () -> Unit) {
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    val activity = LocalContext.current as Activity
    val scope = rememberCoroutineScope()
    Page("إنشاء حساب") {
        AppTextField(name, { name = it }, "الاسم")
        AppTextField(email, { email = it }, "البريد الإلكتروني")
        AppTextField(password, { password = it }, "كلمة المرور")
        PrimaryButton("إنشاء الحساب", onClick = { vm.register(name, email, password) { ok -> if (ok) onDone() } })
        OutlinedButton(onClick = { scope.launch { startGoogleRegistration(activity, vm, onDone) } }, modifier = Modifier.fillMaxWidth()) { Text("التسجيل عبر Google") }
        TextButton(onClick = onBack) { Text("لديك حساب؟ سجّل الدخول") }
    }
}

@Composable
fun ProfileScreen(state: UiState, vm: AppViewModel) {
    var name by remember(state.user) { mutableStateOf(state.user?.name.orEmpty()) }
    var email by remember(state.user) { mutableStateOf(state.user?.email.orEmpty()) }
    var current by remember { mutableStateOf("") }
    var new by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    Page("الملف الشخصي") {
        AppTextField(name, { name = it }, "الاسم")
        AppTextField(email, { email = it }, "البريد الإلكتروني")
        PrimaryButton("حفظ البيانات", onClick = { vm.updateProfile(name, email) })
        Text("تغيير كلمة المرور", color = brand, fontWeight = FontWeight.Bold)
        AppTextField(current, { current = it }, "كلمة المرور الحالية")
        AppTextField(new, { new = it }, "كلمة المرور الجديدة")
        AppTextField(confirm, { confirm = it }, "تأكيد كلمة المرور")
        PrimaryButton("تغيير كلمة المرور", onClick = { vm.changePassword(current, new, confirm) })
    }
}

@Composable
fun OrdersScreen(vm: AppViewModel, state: UiState) {
    LaunchedEffect(Unit) { vm.loadOrders() }
    Page("طلباتي") {
        if (state.orders.isEmpty()) EmptyBox("لا توجد طلبات بعد", "ستظهر طلباتك هنا بعد إتمام أول طلب.")
        state.orders.forEach { order ->
            Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("طلب #${order.id}", color = brand, fontWeight = FontWeight.ExtraBold)
                    Text(order.status ?: "", color = accent, fontWeight = FontWeight.Bold)
                    Text(vm.money(order.total), color = brand)
                    Text(order.createdAt ?: "", color = muted, fontSize = 12.sp)
                }
            }
        }
    }
}

@Composable
fun AddressesScreen(vm: AppViewModel, state: UiState) {
    LaunchedEffect(Unit) { vm.loadAddresses() }
    var editing by remember { mutableStateOf<Address?>(null) }
    Page("عناويني") {
        state.addresses.forEach { a ->
            Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.padding(14.dp)) {
                    Text(a.label + if (a.isDefault != 0) " • الافتراضي" else "", color = brand, fontWeight = FontWeight.Bold)
                    Text("${a.fullName} • ${a.phone}", color = muted, fontSize = 13.sp)
                    Text("${a.city}، ${a.street}", color = muted, fontSize = 13.sp)
                    Row {
                        TextButton(onClick = { editing = a }) { Text("تعديل") }
                        TextButton(onClick = { a.id?.let(vm::deleteAddress) }) { Text("حذف", color = Danger) }
                    }
                }
            }
        }
        val form = editing
        if (form == null) PrimaryButton("إضافة عنوان جديد", onClick = { editing = Address() })
        else AddressForm(form, onSave = { vm.saveAddress(it); editing = null }, onCancel = { editing = null })
    }
}

@Composable
private fun AddressForm(initial: Address, onSave: (Address) -> Unit, onCancel: () -> Unit) {
    var a by remember(initial) { mutableStateOf(initial) }
    AppTextField(a.label, { a = a.copy(label = it) }, "تسمية العنوان")
    AppTextField(a.fullName, { a = a.copy(fullName = it) }, "الاسم الكامل")
    AppTextField(a.phone, { a = a.copy(phone = it) }, "رقم الجوال")
    AppTextField(a.city, { a = a.copy(city = it) }, "المدينة")
    AppTextField(a.district, { a = a.copy(district = it) }, "الحي")
    AppTextField(a.street, { a = a.copy(street = it) }, "الشارع")
    Row(Modifier.clickable { a = a.copy(isDefault = 1 - a.isDefault.coerceIn(0, 1)) }, verticalAlignment = Alignment.CenterVertically) {
        Checkbox(a.isDefault != 0, null)
        Text("العنوان الافتراضي")
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        PrimaryButton("حفظ العنوان", Modifier.weight(1f), onClick = { onSave(a) })
        TextButton(onClick = onCancel) { Text("إلغاء") }
    }
}

@Composable
fun WishlistScreen(vm: AppViewModel, nav: NavHostController, state: UiState) {
    val products = vm.wishlistProducts()
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize().background(appBg).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(span = { GridItemSpan(maxLineSpan) }) { Text("المفضلة", color = brand, fontWeight = FontWeight.ExtraBold, fontSize = 24.sp) }
        if (products.isEmpty()) item(span = { GridItemSpan(maxLineSpan) }) { EmptyBox("قائمة المفضلة فارغة", "اضغط على القلب في أي منتج لحفظه هنا.") }
        items(products, key = { it.key }) { p ->
            ProductCard(p, state.baseUrl, vm::money, true, state.cart.any { it.key == p.key }, { openProduct(nav, p) }, { vm.addToCart(p) }, { vm.toggleWishlist(p.key) })
        }
    }
}

@Composable
fun SettingsScreen(vm: AppViewModel, state: UiState) {
    var url by remember(state.baseUrl) { mutableStateOf(state.baseUrl) }
    var host by remember(state.lanHost) { mutableStateOf(state.lanHost) }
    var port by remember(state.lanPort) { mutableStateOf(state.lanPort.toString()) }
    Page("الإعدادات") {
        Text("عنوان الخادم", color = brand, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilterChip(url == AppSettings.productionUrl(), { url = AppSettings.productionUrl() }, { Text("الإنتاج") })
            FilterChip(url == AppSettings.emulatorUrl(), { url = AppSettings.emulatorUrl() }, { Text("المحاكي") })
        }
        AppTextField(host, { host = it }, "عنوان الجهاز في الشبكة")
        AppTextField(port, { port = it.filter(Char::isDigit).take(5) }, "المنفذ")
        OutlinedButton(onClick = { url = AppSettings.lanUrl(host, port.toIntOrNull() ?: state.lanPort) }, modifier = Modifier.fillMaxWidth()) { Text("استخدام الشبكة المحلية") }
        AppTextField(url, { url = it }, "رابط الخادم")
        OutlinedButton(onClick = { vm.probe(url) }, enabled = !state.probing, modifier = Modifier.fillMaxWidth()) { Text(if (state.probing) "جارٍ الفحص…" else "فحص الاتصال") }
        PrimaryButton("حفظ وإعادة الاتصال", onClick = { vm.saveServer(url, host, port.toIntOrNull()) })
        Text("العملة", color = brand, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(Modifier.clickable { vm.setCurrency("SAR") }) { SarCurrencyLabel(state) }
            Row(Modifier.clickable { vm.setCurrency("YER") }) { YerCurrencyLabel(state) }
        }
    }
}
