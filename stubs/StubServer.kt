// Stand-in for the shop's HTTP API, which can't be had here: an in-memory server for the endpoints
// that the app calls, seeded from seed.json beside this file, listening on 127.0.0.1.
// Run it alone with `java ... stubs.StubServerKt <port> [seed.json]`; the tests start it in-process.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.time.Instant
import java.util.Base64
import java.util.UUID

class StubServer(seedFile: File = File(System.getenv("STUB_DIR") ?: "stubs", "seed.json"), port: Int = 0) {
    private class HttpError(val status: Int, message: String) : Exception(message)

    private val gson = GsonBuilder().serializeNulls().create()
    private val seed = JsonParser.parseString(seedFile.readText()).asJsonObject
    private val users = seed.getAsJsonArray("users").map { it.asJsonObject }.toMutableList()
    private val sessions = mutableMapOf<String, Int>()
    private val addresses = mutableMapOf<Int, MutableList<JsonObject>>()
    private val carts = mutableMapOf<Int, JsonArray>()
    private val wishlists = mutableMapOf<Int, JsonObject>()
    private val myProducts = mutableMapOf<Int, MutableList<JsonObject>>()
    private val receipts = mutableMapOf<String, ByteArray>()
    private var nextId = 1000

    /** Orders as the server stored them, with the request that created them. */
    val orders = mutableListOf<JsonObject>()
    val pushTokens = mutableMapOf<Int, String>()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init { server.createContext("/") { ex -> handle(ex) } }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val (status, body, cookie) = try {
            val sid = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
                .map { it.trim() }.firstOrNull { it.startsWith("sid=") }?.removePrefix("sid=")
            val text = ex.requestBody.readBytes().decodeToString()
            val json = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            val session = Session(sid, json, ex.requestURI)
            val out = route(ex.requestMethod, ex.requestURI.path, session)
            Triple(200, out, session.newSid)
        } catch (e: HttpError) {
            Triple(e.status, obj("ok" to false, "error" to e.message), null)
        }
        cookie?.let { ex.responseHeaders.add("Set-Cookie", "sid=$it; Path=/; HttpOnly; Max-Age=86400") }
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private inner class Session(val sid: String?, val body: JsonObject, val uri: URI) {
        var newSid: String? = null
        val userId: Int? get() = sid?.let { sessions[it] }
        fun user(): JsonObject = userId?.let { id -> users.first { it["id"].asInt == id } } ?: throw HttpError(401, "يجب تسجيل الدخول أولاً")
        fun str(name: String) = body[name]?.takeIf { !it.isJsonNull }?.asString?.trim().orEmpty()
        fun signIn(user: JsonObject): JsonObject {
            newSid = UUID.randomUUID().toString().also { sessions[it] = user["id"].asInt }
            return auth(user)
        }
    }

    private fun route(method: String, path: String, s: Session): JsonElement {
        val parts = path.trim('/').split('/')
        return when {
            path == "/health" -> obj("ok" to true)
            path == "/api/mobile/config" -> obj("ok" to true, "google_login" to false, "production_url" to url)
            path == "/api/currency" -> obj("ok" to true, "base" to "SAR", "yer_per_sar" to seed["currency"].asJsonObject["yer_per_sar"])
            path == "/api/catalog" -> products(seed.getAsJsonArray("catalog"))
            path == "/api/marketplace/stores" -> obj("ok" to true, "stores" to seed["stores"])
            path == "/api/marketplace/vendors" -> obj("ok" to true, "vendors" to seed["vendors"])
            path == "/api/marketplace/vendor-products" -> products(seed.getAsJsonArray("vendor_products"))
            path == "/api/login" -> login(s)
            path == "/api/register" -> register(s)
            path == "/api/auth/google" -> throw HttpError(401, "تسجيل الدخول عبر Google غير متاح على هذا الخادم")
            path == "/api/logout" -> { s.sid?.let { sessions.remove(it) }; obj("ok" to true) }
            path == "/api/me" && method == "GET" -> s.userId?.let { auth(s.user()) } ?: obj("ok" to true, "authenticated" to false)
            path == "/api/me" -> updateProfile(s)
            path == "/api/me/password" -> changePassword(s)
            path == "/api/me/push-token" -> { pushTokens[s.user()["id"].asInt] = s.str("token"); obj("ok" to true) }
            path == "/api/me/cart" -> bag(method, s, carts)
            path == "/api/me/wishlist" -> wishlist(method, s)
            path == "/api/my-products" -> products(JsonArray().apply { myProducts[s.user()["id"].asInt].orEmpty().forEach(::add) })
            path == "/api/product" -> importProduct(s)
            path == "/api/addresses" && method == "GET" -> obj("ok" to true, "addresses" to list(myAddresses(s)))
            path == "/api/addresses" -> saveAddress(s, null)
            parts.size == 3 && parts[1] == "addresses" -> if (method == "DELETE") deleteAddress(s, parts[2].toInt()) else saveAddress(s, parts[2].toInt())
            path == "/api/checkout/options" -> obj("ok" to true, "groups" to list(groups(s.body.getAsJsonArray("items") ?: JsonArray())))
            path == "/api/upload/receipt" -> uploadReceipt(s)
            path == "/api/orders" -> createOrder(s)
            path == "/api/my-orders" -> s.user()["id"].asInt.let { id -> obj("ok" to true, "orders" to list(orders.filter { it["user_id"].asInt == id }.map(::orderView))) }
            else -> throw HttpError(404, "غير موجود: $path")
        }
    }

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> add(k, gson.toJsonTree(v ?: JsonNull.INSTANCE)) } }
    private fun list(items: List<JsonObject>) = JsonArray().apply { items.forEach(::add) }
    private fun products(items: JsonArray) = obj("ok" to true, "products" to items, "count" to items.size(), "total" to items.size())
    private fun auth(user: JsonObject) = obj("ok" to true, "authenticated" to true, "user" to obj("id" to user["id"], "name" to user["name"], "email" to user["email"], "role" to "customer"))

    private fun login(s: Session): JsonObject {
        val user = users.firstOrNull { it["email"].asString.equals(s.str("email"), true) }
        if (user == null || user["password"].asString != s.body["password"]?.asString) throw HttpError(401, "البريد الإلكتروني أو كلمة المرور غير صحيحة")
        return s.signIn(user)
    }

    private fun register(s: Session): JsonObject {
        val (name, email, password) = listOf(s.str("name"), s.str("email"), s.str("password"))
        if (name.isBlank() || !email.contains("@") || password.length < 6) throw HttpError(400, "يرجى إدخال الاسم والبريد وكلمة مرور من 6 أحرف على الأقل")
        if (users.any { it["email"].asString.equals(email, true) }) throw HttpError(409, "البريد الإلكتروني مسجل مسبقاً")
        val user = obj("id" to nextId++, "name" to name, "email" to email, "password" to password)
        users += user
        return s.signIn(user)
    }

    private fun updateProfile(s: Session): JsonObject {
        val user = s.user()
        if (s.str("name").isBlank() || !s.str("email").contains("@")) throw HttpError(400, "الاسم والبريد مطلوبان")
        if (users.any { it !== user && it["email"].asString.equals(s.str("email"), true) }) throw HttpError(409, "البريد الإلكتروني مسجل مسبقاً")
        user.addProperty("name", s.str("name")); user.addProperty("email", s.str("email"))
        return auth(user)
    }

    private fun changePassword(s: Session): JsonObject {
        val user = s.user()
        if (user["password"].asString != s.body["current_password"]?.asString) throw HttpError(400, "كلمة المرور الحالية غير صحيحة")
        val new = s.body["new_password"]?.asString.orEmpty()
        if (new.length < 6 || new != s.body["confirm_password"]?.asString) throw HttpError(400, "كلمة المرور الجديدة غير صالحة أو غير متطابقة")
        user.addProperty("password", new)
        return obj("ok" to true, "message" to "تم تغيير كلمة المرور")
    }

    private fun bag(method: String, s: Session, store: MutableMap<Int, JsonArray>): JsonObject {
        val id = s.user()["id"].asInt
        if (method == "PUT") store[id] = s.body.getAsJsonArray("products") ?: JsonArray()
        return obj("ok" to true, "products" to (store[id] ?: JsonArray()), "updated_at" to Instant.now().toString())
    }

    private fun wishlist(method: String, s: Session): JsonObject {
        val id = s.user()["id"].asInt
        if (method == "PUT") wishlists[id] = obj("keys" to s.body["keys"], "items" to (s.body["items"] ?: JsonArray()))
        val bag = wishlists[id] ?: obj("keys" to JsonArray(), "items" to JsonArray())
        return obj("ok" to true, "keys" to bag["keys"], "items" to bag["items"], "updated_at" to Instant.now().toString())
    }

    private fun myAddresses(s: Session) = addresses.getOrPut(s.user()["id"].asInt) { mutableListOf() }

    private fun saveAddress(s: Session, id: Int?): JsonObject {
        val list = myAddresses(s)
        if (listOf("full_name", "phone", "city", "street").any { s.str(it).isBlank() }) throw HttpError(400, "يرجى إكمال بيانات العنوان")
        val address = s.body.deepCopy().apply { addProperty("id", id ?: nextId++) }
        if (id != null && list.none { it["id"].asInt == id }) throw HttpError(404, "العنوان غير موجود")
        if (address["is_default"]?.asInt == 1) list.forEach { it.addProperty("is_default", 0) }
        list.removeAll { it["id"].asInt == id }
        list += address
        return obj("ok" to true, "address" to address)
    }

    private fun deleteAddress(s: Session, id: Int): JsonObject {
        if (!myAddresses(s).removeAll { it["id"].asInt == id }) throw HttpError(404, "العنوان غير موجود")
        return obj("ok" to true)
    }

    private fun importProduct(s: Session): JsonObject {
        val user = s.user()
        val link = s.str("url")
        val host = runCatching { URI(link).host.orEmpty() }.getOrDefault("")
        if (host.isBlank()) throw HttpError(400, "رابط المنتج غير صالح")
        val snap = s.body["snapshot"]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val name = snap["name"]?.takeIf { !it.isJsonNull }?.asString
            ?: Regex("<title>([^<]+)</title>").find(s.str("page_html"))?.groupValues?.get(1)
            // With no page to read, the link's own words name the product: /Smart-Kettle/dp/... gives "Smart Kettle".
            ?: URI(link).path.split('/').firstOrNull { seg -> seg.count(Char::isLetter) > 3 && seg.contains('-') && seg != "dp" }?.replace('-', ' ')
            ?: throw HttpError(422, "تعذر قراءة بيانات المنتج من الصفحة")
        val store = s.str("store").ifBlank { host.removePrefix("www.").substringBefore('.') }
        val sku = Regex("/(?:dp|gp/product)/([A-Z0-9]{10})", RegexOption.IGNORE_CASE).find(link)?.groupValues?.get(1)
            ?: "IMP-${link.hashCode().toUInt()}"
        val product = obj(
            "sku" to sku, "name" to name, "store" to store, "price" to snap["price"], "image_url" to snap["image"],
            "description" to snap["description"], "product_url" to link, "variants" to (s.body["variants"] ?: JsonArray()),
        )
        val mine = myProducts.getOrPut(user["id"].asInt) { mutableListOf() }
        mine.removeAll { it["sku"].asString == sku && it["store"].asString == store }
        mine.add(0, product)
        return obj("ok" to true, "product" to product, "store" to store)
    }

    private fun price(p: JsonObject): Double {
        val sale = p["sale_price"]?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0
        return if (sale > 0) sale else p["price"]?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0
    }

    private fun qty(p: JsonObject) = (p["quantity"]?.takeIf { !it.isJsonNull }?.asInt ?: 1).coerceAtLeast(1)

    /** One group per store for global items and one per vendor, each with its shipping and payment methods. */
    private fun groups(items: JsonArray): List<JsonObject> = items.map { it.asJsonObject }.groupBy { p ->
        val vendor = p["_vendor_slug"]?.takeIf { !it.isJsonNull }?.asString
        if (vendor != null) "vendor:$vendor" else "store:${p["store"]?.takeIf { !it.isJsonNull }?.asString.orEmpty()}"
    }.map { (key, lines) ->
        val type = if (key.startsWith("vendor:")) "vendor" else "global"
        val slug = key.substringAfter(':')
        val vendor = seed.getAsJsonArray("vendors").map { it.asJsonObject }.firstOrNull { it["store_slug"].asString == slug }
        val label = if (type == "vendor") vendor?.get("store_name")?.asString ?: slug
            else seed.getAsJsonArray("stores").map { it.asJsonObject }.firstOrNull { it["store_key"].asString == slug }?.get("label")?.asString ?: slug
        obj(
            "key" to key, "type" to type, "vendor_id" to vendor?.get("id"), "vendor_slug" to (if (type == "vendor") slug else null),
            "label" to label, "item_count" to lines.sumOf(::qty), "subtotal" to lines.sumOf { price(it) * qty(it) },
            "shipping_methods" to seed["shipping_methods"].asJsonObject[type], "payment_methods" to seed["payment_methods"].asJsonObject[type],
        )
    }

    private fun uploadReceipt(s: Session): JsonObject {
        val data = runCatching { Base64.getDecoder().decode(s.str("receipt_base64").substringAfter("base64,")) }.getOrNull()
        if (data == null || data.isEmpty()) throw HttpError(400, "ملف الإيصال غير صالح")
        val name = "receipt-${nextId++}.jpg"
        receipts[name] = data
        return obj("ok" to true, "url" to "$url/uploads/$name", "filename" to name)
    }

    private fun createOrder(s: Session): JsonObject {
        val items = s.body.getAsJsonArray("items") ?: JsonArray()
        if (items.isEmpty) throw HttpError(400, "السلة فارغة")
        if (listOf("customer_name", "customer_phone", "city", "street").any { s.str(it).isBlank() } && s.body["address_id"]?.isJsonNull != false)
            throw HttpError(400, "يرجى إكمال بيانات العنوان")
        val choices = (s.body.getAsJsonArray("fulfillment") ?: JsonArray()).map { it.asJsonObject }.associateBy { it["group_key"].asString }
        var shipping = 0.0
        var needsCard = false
        val fulfillment = groups(items).map { g ->
            val choice = choices[g["key"].asString] ?: throw HttpError(400, "اختر الشحن والدفع لكل مجموعة")
            val ship = g.getAsJsonArray("shipping_methods").map { it.asJsonObject }.firstOrNull { it["id"].asInt == choice["shipping_method_id"]?.takeIf { !it.isJsonNull }?.asInt }
            val pay = g.getAsJsonArray("payment_methods").map { it.asJsonObject }.firstOrNull { it["id"].asInt == choice["payment_method_id"]?.takeIf { !it.isJsonNull }?.asInt }
            if (ship == null || pay == null) throw HttpError(400, "طريقة شحن أو دفع غير صالحة للمجموعة ${g["label"].asString}")
            shipping += ship["price"].asDouble
            needsCard = needsCard || pay["method_type"].asString in setOf("card", "wallet")
            obj("group_key" to g["key"], "shipping" to ship["name"], "payment" to pay["name"], "shipping_price" to ship["price"])
        }
        val card = s.body["payment"]?.takeIf { it.isJsonObject }?.asJsonObject
        if (needsCard && (card == null || card["card_number"].asString.filter(Char::isDigit).length < 12)) throw HttpError(400, "بيانات البطاقة غير صالحة")
        val itemsTotal = items.sumOf { price(it.asJsonObject) * qty(it.asJsonObject) }
        val id = nextId++
        val receipt = s.str("payment_receipt").ifBlank { null }
        val order = obj(
            "id" to id, "user_id" to (s.userId ?: 0), "status" to "pending", "items_total" to itemsTotal, "shipping_total" to shipping,
            "total" to itemsTotal + shipping, "payment_status" to if (card != null) "paid" else if (receipt != null) "receipt_uploaded" else "awaiting_payment",
            "payment_reference" to "REF-$id", "fulfillment" to list(fulfillment), "created_at" to Instant.now().toString(), "request" to s.body,
        )
        orders += order
        return obj("ok" to true) .apply { orderView(order).entrySet().forEach { (k, v) -> add(k, v) } }
    }

    private fun orderView(o: JsonObject) = JsonObject().apply {
        o.entrySet().filter { it.key !in setOf("request", "user_id") }.forEach { (k, v) -> add(k, v) }
        add("items", o["request"].asJsonObject["items"]); add("currency", o["request"].asJsonObject["currency"])
        add("customer_name", o["request"].asJsonObject["customer_name"])
    }
}

fun main(args: Array<String>) {
    val server = StubServer(File(args.getOrNull(1) ?: "stubs/seed.json"), args.getOrNull(0)?.toInt() ?: 8081).start()
    println("stub server on ${server.url}")
}
