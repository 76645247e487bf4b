/*
 * Holds the app's whole screen state in one StateFlow and turns each screen action into calls on
 * the container's api, writing results back as copies of UiState. On creation, refresh loads
 * config, currency, stores, vendors and vendor products, then either runs the signed-in path
 * through onSignedIn or loads the guest catalog. Cart and wishlist changes are saved to local
 * stores first and, when a user is signed in, pushed to the server in a separate coroutine. Most
 * failures are caught with runCatching and become the message field, which screens show and then
 * clear with consumeMessage. Filtering, money formatting and product lookup only read the current
 * state snapshot.
 */
package com.ralrorix.app

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralrorix.app.data.Address
import com.ralrorix.app.data.AppContainer
import com.ralrorix.app.data.AppSettings
import com.ralrorix.app.data.CardPayment
import com.ralrorix.app.data.CartBagBody
import com.ralrorix.app.data.ChangePasswordBody
import com.ralrorix.app.data.CheckoutOptionsBody
import com.ralrorix.app.data.CreateOrderRequest
import com.ralrorix.app.data.FulfillmentChoice
import com.ralrorix.app.data.GoogleLoginBody
import com.ralrorix.app.data.LoginBody
import com.ralrorix.app.data.OrderResult
import com.ralrorix.app.data.Product
import com.ralrorix.app.data.ProductUrlBody
import com.ralrorix.app.data.PushTokenBody
import com.ralrorix.app.data.RegisterBody
import com.ralrorix.app.data.StoreCatalog
import com.ralrorix.app.data.UpdateProfileBody
import com.ralrorix.app.data.UploadReceiptBody
import com.ralrorix.app.data.User
import com.ralrorix.app.data.WishlistBagBody
import com.ralrorix.app.data.extractErrorMessage
import com.ralrorix.app.push.PushSupport
import com.ralrorix.app.ui.screens.uriToBase64
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Returns "مورد • <vendor name>" for vendor items, falling back to the store
 * name and then to "محلي" when no vendor name is set. Other products get the
 * catalog label of their store.
 */
fun storeTitle(product: Product): String {
    if (product.isVendor) {
        val name = product.vendorName ?: product.storeName ?: "محلي"
        return "مورد • $name"
    }
    return StoreCatalog.label(product.store)
}

/** The app's state and every action the screens take, run against the server through [AppContainer]. */
class AppViewModel(private val container: AppContainer) : ViewModel() {
    /**
     * A getter rather than a stored value, so each call reads container.api again and uses the new
     * client once saveServer has called rebuildClient.
     */
    private val api get() = container.api
    /**
     * Cart, wishlist, currency and server settings are seeded from local storage so screens can
     * show them before refresh returns; loading keeps its default of true until refresh ends.
     */
    private val _state = MutableStateFlow(
        UiState(
            cart = container.cartStore.load(),
            wishlist = container.wishlistStore.load(),
            currency = container.currencyStore.code,
            baseUrl = container.settings.baseUrl,
            productionUrl = AppSettings.productionUrl(),
            lanHost = container.settings.lanHost,
            lanPort = container.settings.lanPort,
        )
    )
    val state: StateFlow<UiState> = _state.asStateFlow()

    /**
     * Backed by the state flow, so setting it emits a new UiState that observers see.
     */
    var message: String?
        get() = _state.value.message
        set(value) = _state.update { it.copy(message = value) }

    /**
     * Construction starts the network load at once.
     */
    init { refresh() }

    /**
     * The JVM name is needed because the message property's setter already compiles to
     * setMessage(String), which this function would clash with.
     */
    @JvmName("showMessage") fun setMessage(text: String?) { message = text }
    fun consumeMessage() { message = null }
    fun consumeOrder() = _state.update { it.copy(lastOrder = null) }

    /**
     * The shown text comes from extractErrorMessage, with fallback passed to it for use when the
     * error carries no usable text.
     */
    private fun fail(e: Throwable, fallback: String) { message = e.extractErrorMessage(fallback) }

    /** Start-up load: config, currency, the user, catalog, stores, vendors and their products. */
    fun refresh() = viewModelScope.launch {
        // The base URL is read again here, so a server change from saveServer is reflected before
        // any call returns.
        _state.update { it.copy(refreshing = true, baseUrl = container.settings.baseUrl) }
        // Each endpoint is wrapped on its own, so one failing call does not stop the rest; a null
        // productionUrl from the config keeps the value already in state.
        runCatching { api.mobileConfig() }.onSuccess { c ->
            _state.update { it.copy(googleLoginEnabled = c.googleLogin, productionUrl = c.productionUrl ?: it.productionUrl) }
        }
        runCatching { api.currency() }.onSuccess { c -> _state.update { it.copy(yerPerSar = c.yerPerSar) } }
        // Only enabled stores are kept, in ascending priority; this is the only call in this block
        // whose failure sets a message.
        runCatching { api.stores() }.onSuccess { r -> _state.update { it.copy(stores = r.stores.filter { s -> s.isEnabled }.sortedBy { s -> s.priority }) } }
            .onFailure { fail(it, "تعذر تحميل المتاجر") }
        runCatching { api.vendors() }.onSuccess { r -> _state.update { it.copy(vendors = r.vendors.filter { v -> v.isApproved }) } }
        runCatching { api.allVendorProducts() }.onSuccess { r -> _state.update { it.copy(vendorProducts = r.products) } }
        // A failed me() call and an unauthenticated reply both give a null user, so either leads
        // to the guest catalog.
        val user = runCatching { api.me() }.getOrNull()?.takeIf { it.authenticated }?.user
        // onSignedIn loads the catalog itself, so exactly one branch fetches it.
        if (user != null) onSignedIn(user) else loadCatalog()
        // Coroutines launched during sign-in, such as loadAddresses and cart pushes, run
        // separately and can finish after these flags are cleared.
        _state.update { it.copy(loading = false, refreshing = false) }
    }

    /** A guest sees the shared catalog, a signed-in user the products that they brought in. */
    private suspend fun loadCatalog() {
        // Which list is fetched depends on the user in state when this runs, so callers must set
        // or clear user first.
        runCatching { if (_state.value.user != null) api.myProducts() else api.catalog() }
            .onSuccess { r -> _state.update { it.copy(catalog = r.products) } }
            .onFailure { fail(it, "تعذر تحميل المنتجات") }
    }

    private suspend fun onSignedIn(user: User) {
        // Wished products are captured from the guest lists before loadCatalog swaps the catalog,
        // so they remain findable after sign-in.
        _state.update { it.copy(user = user, wishedItems = wishlistProducts()) }
        loadCatalog()
        runCatching {
            val server = api.getMyCart().products
            // Local lines come first and distinctBy keeps the first of each key, so a local line
            // wins a clash; with local [A] and server [B], merged is [A, B].
            val merged = (_state.value.cart + server).distinctBy { it.key }
            // The merge is pushed only when its size differs from the server's, for example 2
            // against 1 above; a failed fetch leaves the local cart as it was.
            saveCart(merged, sync = merged.size != server.size)
        }
        runCatching {
            val bag = api.getMyWishlist()
            // Products from the server bag are appended after the existing wished items, again
            // keeping the first of each key.
            _state.update { it.copy(wishedItems = (it.wishedItems + bag.items).distinctBy { p -> p.key }) }
            val keys = _state.value.wishlist + bag.keys
            // The key union is pushed back only when local keys added something the server bag
            // lacked.
            saveWishlist(keys, sync = keys.size != bag.keys.size)
        }
        loadAddresses()
        // The push token is registered only when PushSupport returns one, and a failed
        // registration is ignored.
        PushSupport.currentToken(container.appContext)?.let { token -> runCatching { api.registerPushToken(PushTokenBody(token)) } }
    }

    // Filters and sort
    fun setQuery(q: String) = _state.update { it.copy(query = q) }
    fun setStore(key: String?) = _state.update { it.copy(selectedStore = key) }
    fun setVendor(slug: String?) = _state.update { it.copy(selectedVendor = slug) }
    fun setAvailability(v: String) = _state.update { it.copy(availability = v) }
    fun setPriceFilter(v: String) = _state.update { it.copy(priceFilter = v) }
    fun setSort(v: String) = _state.update { it.copy(sort = v) }

    /**
     * A null selected store means every store; the match ignores case.
     */
    fun filteredCatalog(): List<Product> = _state.value.let { s ->
        applyFilters(s.catalog.filter { s.selectedStore == null || it.store.equals(s.selectedStore, true) }, s)
    }

    /**
     * A vendor product is matched on vendorSlug, falling back to storeSlug when that is null.
     */
    fun filteredVendorProducts(): List<Product> = _state.value.let { s ->
        applyFilters(s.vendorProducts.filter { s.selectedVendor == null || (it.vendorSlug ?: it.storeSlug) == s.selectedVendor }, s)
    }

    /**
     * The query is trimmed and matched case-insensitively against several text fields, skipping
     * null ones; all three conditions must hold.
     */
    private fun applyFilters(items: List<Product>, s: UiState): List<Product> {
        val q = s.query.trim()
        // Under "available", non-vendor products always pass and vendor products need stock above
        // zero, with null stock counted as zero. Price buckets: 100 falls in "100-300", not
        // "0-100"; 300 stays in "100-300"; 300.5 goes to "300-1000".
        val filtered = items.filter { p ->
            (q.isBlank() || listOf(p.name, p.brand, p.store, p.sku, p.category, p.vendorName, p.storeName).any { it?.contains(q, true) == true }) &&
                when (s.availability) {
                    "available" -> !p.isVendor || (p.stockQty ?: 0) > 0
                    "discounted" -> p.hasDiscount
                    else -> true
                } &&
                when (s.priceFilter) {
                    "0-100" -> p.displayPrice < 100
                    "100-300" -> p.displayPrice in 100.0..300.0
                    "300-1000" -> p.displayPrice > 300 && p.displayPrice <= 1000
                    "1000+" -> p.displayPrice > 1000
                    else -> true
                }
        }
        // Any other sort value, including the default "featured", keeps the order the server sent;
        // the sorted calls keep equal items in their filtered order.
        return when (s.sort) {
            "price-asc" -> filtered.sortedBy { it.displayPrice }
            "price-desc" -> filtered.sortedByDescending { it.displayPrice }
            "name" -> filtered.sortedBy { it.name.orEmpty() }
            else -> filtered
        }
    }

    /** Every product the view model knows: the lists on screen, the cart and the wished items. */
    private val UiState.knownProducts get() = catalog + vendorProducts + cart + wishedItems

    /**
     * Lists are searched in the order catalog, vendor products, cart, wished items, so the first
     * copy found wins.
     */
    fun productBy(store: String?, sku: String?, slug: String?, id: Int?): Product? {
        val all = _state.value.knownProducts
        // A non-blank slug selects a vendor product by slug and id; otherwise the product is
        // matched by store, ignoring case, and sku.
        return if (!slug.isNullOrBlank()) all.firstOrNull { it.isVendor && (it.vendorSlug ?: it.storeSlug) == slug && it.id == id }
        else all.firstOrNull { it.store.equals(store, true) && it.sku == sku }
    }

    /** Money in the chosen currency: SAR with two decimals, YER rounded to whole rials. */
    fun money(amount: Double?): String {
        // A null amount prints as zero. With yerPerSar 70, 10.5 becomes 735, and 1000 becomes
        // 70,000, since the US locale uses comma grouping.
        val s = _state.value
        val v = amount ?: 0.0
        return if (s.currency == "YER") "${NumberFormat.getIntegerInstance(Locale.US).format((v * s.yerPerSar).roundToInt())} ر.ي"
        else "${"%.2f".format(Locale.US, v)} ر.س"
    }

    fun setCurrency(code: String) {
        container.currencyStore.code = code
        // The code is read back from the store after writing, so state holds whatever the store
        // actually kept.
        _state.update { it.copy(currency = container.currencyStore.code) }
    }

    // Cart
    private fun saveCart(items: List<Product>, sync: Boolean = true) {
        // Order is local save, then state, then server push; the push runs on its own and its
        // errors are dropped.
        container.cartStore.save(items)
        _state.update { it.copy(cart = items) }
        if (sync && _state.value.user != null) viewModelScope.launch { runCatching { api.putMyCart(CartBagBody(items)) } }
    }

    fun addToCart(product: Product) {
        val cart = _state.value.cart
        val line = cart.firstOrNull { it.key == product.key }
        // A new line takes the product's own qty; an existing line, found by identity, grows by
        // exactly one whatever qty the added product carries.
        saveCart(if (line == null) cart + product.copy(quantity = product.qty) else cart.map { if (it === line) it.copy(quantity = it.qty + 1) else it })
    }

    fun updateQty(key: String, qty: Int) {
        // Zero or a negative count removes the line instead of storing it.
        if (qty <= 0) return removeFromCart(key)
        saveCart(_state.value.cart.map { if (it.key == key) it.copy(quantity = qty) else it })
    }

    /**
     * Removes every line with the key, not just the first.
     */
    fun removeFromCart(key: String) = saveCart(_state.value.cart.filterNot { it.key == key })
    fun clearCart() = saveCart(emptyList())

    // Wishlist
    private fun saveWishlist(keys: Set<String>, sync: Boolean = true) {
        container.wishlistStore.save(keys)
        _state.update { it.copy(wishlist = keys) }
        // The products sent are taken from wishlistProducts when this coroutine runs, with errors
        // dropped.
        if (sync && _state.value.user != null) viewModelScope.launch {
            runCatching { api.putMyWishlist(WishlistBagBody(keys.toList(), wishlistProducts())) }
        }
    }

    fun toggleWishlist(key: String) {
        val keys = _state.value.wishlist
        // Toggling flips membership of the key, so calling it twice restores the set.
        saveWishlist(if (key in keys) keys - key else keys + key)
    }

    /**
     * Keys with no known product are left out, and a product listed in more than one place appears
     * once.
     */
    fun wishlistProducts(): List<Product> = _state.value.let { s ->
        s.knownProducts.distinctBy { it.key }.filter { it.key in s.wishlist }
    }

    // Product import
    fun importLink(url: String, onDone: (Product) -> Unit) = importProduct(ProductUrlBody(url = url.trim()), onDone)

    fun importProduct(body: ProductUrlBody, onDone: (Product) -> Unit) {
        // A blank URL is rejected before the importing flag is set, so no spinner is shown.
        if (body.url.isBlank()) { message = "الصق رابط المنتج أولاً"; return }
        _state.update { it.copy(importingProduct = true) }
        viewModelScope.launch {
            runCatching { api.importProduct(body) }.onSuccess { r ->
                val product = r.product
                // A successful reply with no product shows the server's error text, or a default
                // one.
                if (product == null) message = r.error ?: "تعذر جلب المنتج"
                else {
                    // The imported product goes to the front of the catalog, replacing any entry
                    // with the same key.
                    _state.update { s -> s.copy(catalog = listOf(product) + s.catalog.filterNot { it.key == product.key }) }
                    onDone(product)
                }
            }.onFailure { fail(it, "تعذر جلب المنتج") }
            // The flag is cleared after success, a missing product or an error alike.
            _state.update { it.copy(importingProduct = false) }
        }
    }

    // Checkout
    fun loadCheckoutOptions() = viewModelScope.launch {
        // Options are asked for the current cart; previous choices are kept only for group keys
        // that still come back.
        runCatching { api.checkoutOptions(CheckoutOptionsBody(_state.value.cart)) }.onSuccess { r ->
            _state.update { s -> s.copy(checkoutGroups = r.groups, fulfillment = s.fulfillment.filterKeys { k -> r.groups.any { it.key == k } }) }
        }.onFailure { fail(it, "تعذر تحميل خيارات الشحن") }
    }

    /**
     * A null argument keeps the earlier value, so choosing shipping 3 and then payment 5 gives a
     * group choice holding both.
     */
    fun chooseFulfillment(groupKey: String, shipping: Int? = null, payment: Int? = null) = _state.update { s ->
        val old = s.fulfillment[groupKey] ?: FulfillmentChoice(groupKey)
        s.copy(fulfillment = s.fulfillment + (groupKey to old.copy(shippingMethodId = shipping ?: old.shippingMethodId, paymentMethodId = payment ?: old.paymentMethodId)))
    }

    /** Uploads a receipt image given as base64 and returns its stored URL. */
    suspend fun uploadReceipt(base64: String): String? {
        val r = api.uploadReceipt(UploadReceiptBody(base64, "receipt.jpg"))
        // The exception is caught by placeOrder, which turns it into the returned error text.
        if (!r.ok) throw IllegalStateException(r.error ?: "تعذر رفع الإيصال")
        return r.url
    }

    /** Places the order from the checkout form; returns the error to show, or null when it went through. */
    suspend fun placeOrder(
        context: Context, addressId: Int?, fullName: String, label: String, phone: String, email: String,
        country: String, city: String, district: String, street: String, building: String, apartment: String,
        postalCode: String, courierNotes: String, receiptUri: Uri?, transferNotes: String,
        cardName: String, cardNumber: String, expiry: String, cvv: String,
    ): String? = try {
        // When the URI cannot be read into base64, no upload happens and the order goes without a
        // receipt.
        val receipt = receiptUri?.let { uri -> uriToBase64(context, uri)?.let { uploadReceipt(it) } }
        // A saved address whose id matches is used as stored; otherwise one is built from the form
        // fields with no id.
        val address = _state.value.addresses.firstOrNull { it.id == addressId }
            ?: Address(label = label, fullName = fullName, phone = phone, country = country, city = city, district = district,
                street = street, building = building, apartment = apartment, postalCode = postalCode, notes = courierNotes)
        // A card is sent only when a number was typed.
        val card = if (cardNumber.isNotBlank()) CardPayment(cardName, cardNumber, expiry, cvv) else null
        sendOrder(address, email, false, card, courierNotes, receipt, transferNotes.ifBlank { null })
    } catch (e: Exception) {
        e.extractErrorMessage("حدث خطأ أثناء إرسال الطلب")
    }

    fun placeOrder(
        address: Address, email: String, saveAddress: Boolean, payment: CardPayment?, notes: String = "",
        receiptDataUrl: String? = null, paymentNotes: String? = null, onDone: (String?) -> Unit,
    ) {
        viewModelScope.launch {
            // A thrown error and a server rejection are handled alike: both become the message and
            // are passed to onDone.
            val error = try { sendOrder(address, email, saveAddress, payment, notes, receiptDataUrl, paymentNotes) }
            catch (e: Exception) { e.extractErrorMessage("حدث خطأ أثناء إرسال الطلب") }
            error?.let { message = it }
            onDone(error)
        }
    }

    private suspend fun sendOrder(
        a: Address, email: String, saveAddress: Boolean, payment: CardPayment?, notes: String,
        receipt: String?, paymentNotes: String?,
    ): String? {
        // The snapshot is taken once, so the items, fulfillment and currency sent are those
        // present when sending starts.
        val s = _state.value
        // The address is created first only when asked for and new; that call's result is ignored,
        // so the order itself still carries a null id.
        if (saveAddress && a.id == null) runCatching { api.createAddress(a) }
        val result: OrderResult = api.createOrder(
            CreateOrderRequest(
                customerName = a.fullName, customerEmail = email, customerPhone = a.phone, items = s.cart, notes = notes,
                addressId = a.id, label = a.label, fullName = a.fullName, phone = a.phone, country = a.country, city = a.city,
                district = a.district, street = a.street, building = a.building, apartment = a.apartment,
                postalCode = a.postalCode, addressNotes = a.notes, fulfillment = s.fulfillment.values.toList(),
                payment = payment, paymentReceipt = receipt, paymentNotes = paymentNotes,
                currency = s.currency, currencyRate = s.yerPerSar,
            )
        )
        // On rejection the cart and checkout choices are left untouched so the user can try again.
        if (!result.ok) return result.error ?: "تعذر إرسال الطلب"
        // Clearing the cart also pushes the empty cart to the server for a signed-in user;
        // lastOrder stays set until consumeOrder.
        saveCart(emptyList())
        _state.update { it.copy(lastOrder = result, checkoutGroups = emptyList(), fulfillment = emptyMap()) }
        if (s.user != null) loadOrders()
        return null
    }

    // Account
    private fun auth(call: suspend () -> com.ralrorix.app.data.AuthResponse, fallback: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            runCatching { call() }.onSuccess { r ->
                val user = r.user
                if ((r.ok || r.success) && user != null) { onSignedIn(user); onResult(true) }
                else { message = r.error ?: fallback; onResult(false) }
            }.onFailure { fail(it, fallback); onResult(false) }
        }
    }

    fun login(email: String, password: String, onResult: (Boolean) -> Unit) =
        auth({ api.login(LoginBody(email.trim(), password)) }, "تعذر تسجيل الدخول", onResult)

    fun register(name: String, email: String, password: String, onResult: (Boolean) -> Unit) {
        // Blank fields are rejected locally, and onResult(false) is still called so the screen can
        // react.
        if (name.isBlank() || email.isBlank() || password.isBlank()) { message = "يرجى تعبئة جميع الحقول"; return onResult(false) }
        auth({ api.register(RegisterBody(email.trim(), password, name.trim())) }, "تعذر إنشاء الحساب", onResult)
    }

    fun loginWithGoogle(idToken: String, onResult: (Boolean) -> Unit) =
        auth({ api.googleLogin(GoogleLoginBody(idToken)) }, "تعذر تسجيل الدخول عبر Google", onResult)

    fun logout() = viewModelScope.launch {
        // The server reply is ignored; cookies are cleared either way, so the local session ends
        // even if the call fails.
        runCatching { api.logout() }
        container.cookieJar.clear()
        // Cart and wishlist are kept in state and local storage, then loadCatalog fetches the
        // guest catalog because user is now null.
        _state.update { it.copy(user = null, addresses = emptyList(), orders = emptyList()) }
        loadCatalog()
    }

    fun updateProfile(name: String, email: String) = viewModelScope.launch {
        runCatching { api.updateProfile(UpdateProfileBody(name.trim(), email.trim())) }.onSuccess { r ->
            val user = r.user
            // Without a user in the reply, the server's error or a default text is shown and state
            // is kept.
            if (user != null) { _state.update { it.copy(user = user) }; message = "تم حفظ البيانات" } else message = r.error ?: "تعذر حفظ البيانات"
        }.onFailure { fail(it, "تعذر حفظ البيانات") }
    }

    fun changePassword(current: String, new: String, confirm: String) = viewModelScope.launch {
        // A mismatch is caught before any request is made.
        if (new != confirm) { message = "كلمتا المرور غير متطابقتين"; return@launch }
        runCatching { api.changePassword(ChangePasswordBody(current, new, confirm)) }
            .onSuccess { r -> message = if (r.ok) r.message ?: "تم تغيير كلمة المرور" else r.error ?: "تعذر تغيير كلمة المرور" }
            .onFailure { fail(it, "تعذر تغيير كلمة المرور") }
    }

    fun loadOrders() = viewModelScope.launch {
        runCatching { api.myOrders() }.onSuccess { r -> _state.update { it.copy(orders = r.orders) } }.onFailure { fail(it, "تعذر تحميل الطلبات") }
    }

    fun loadAddresses() = viewModelScope.launch {
        runCatching { api.addresses() }.onSuccess { r -> _state.update { it.copy(addresses = r.addresses) } }
    }

    fun saveAddress(address: Address) = viewModelScope.launch {
        // An address with an id is updated, one without is created; the list is reloaded only when
        // the reply is ok.
        runCatching { address.id?.let { api.updateAddress(it, address) } ?: api.createAddress(address) }
            .onSuccess { r -> if (r.ok) { message = "تم حفظ العنوان"; loadAddresses() } else message = r.error ?: "تعذر حفظ العنوان" }
            .onFailure { fail(it, "تعذر حفظ العنوان") }
    }

    fun deleteAddress(id: Int) = viewModelScope.launch {
        // Any successful reply reloads the list, whatever it contains.
        runCatching { api.deleteAddress(id) }.onSuccess { loadAddresses() }.onFailure { fail(it, "تعذر حذف العنوان") }
    }

    // Settings
    fun saveServer(url: String, lanHost: String? = null, lanPort: Int? = null) {
        // Host and port change only when given; the client is rebuilt before refresh so every
        // later call goes to the new server.
        lanHost?.let { container.settings.lanHost = it }
        lanPort?.let { container.settings.lanPort = it }
        container.settings.baseUrl = url
        container.rebuildClient()
        // The user is cleared because the session belonged to the old server; refresh then checks
        // sign-in again.
        _state.update { it.copy(user = null, lanHost = container.settings.lanHost, lanPort = container.settings.lanPort) }
        refresh()
    }

    fun probe(url: String) {
        _state.update { it.copy(probing = true) }
        viewModelScope.launch {
            // The probe runs on the IO dispatcher; only its text part is kept and shown as the
            // message.
            val (_, text) = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { container.probe(url) }
            _state.update { it.copy(probing = false, message = text) }
        }
    }
}
