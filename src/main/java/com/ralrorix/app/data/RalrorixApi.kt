/*
 * Declares the app's HTTP endpoints as a Retrofit interface: Retrofit turns each suspend method
 * into a request and parses the JSON reply into the named data class. The calls cover health and
 * config, authentication and profile, catalog and search, addresses, checkout and orders, the
 * per-user wishlist and cart bags, and marketplace vendors and stores. Methods that return a model
 * type throw on a non-2xx status. The health and order calls return the raw Response, so their
 * callers read the status code and body themselves.
 */
package com.ralrorix.app.data

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface RalrorixApi {
    /**
     * Each path begins with a slash, so Retrofit resolves it from the base URL's host root and
     * drops any path segment the base URL carries.
     */
    @GET("/health")
    suspend fun health(): Response<ResponseBody>

    @GET("/api/mobile/config")
    suspend fun mobileConfig(): MobileConfig

    @GET("/api/catalog")
    suspend fun catalog(): CatalogResponse

    @GET("/api/currency")
    suspend fun currency(): CurrencySettings

    @POST("/api/login")
    suspend fun login(@Body body: LoginBody): AuthResponse

    @POST("/api/register")
    suspend fun register(@Body body: RegisterBody): AuthResponse

    @POST("/api/auth/google")
    suspend fun googleLogin(@Body body: GoogleLoginBody): AuthResponse

    @GET("/api/me")
    suspend fun me(): AuthResponse

    @PUT("/api/me")
    suspend fun updateProfile(@Body body: UpdateProfileBody): AuthResponse

    @POST("/api/me/password")
    suspend fun changePassword(@Body body: ChangePasswordBody): ApiOk

    @POST("/api/logout")
    suspend fun logout(): ApiOk

    /**
     * Callers that omit limit send limit=24, and Retrofit URL-encodes the query text.
     */
    @GET("/api/search")
    suspend fun search(@Query("q") query: String, @Query("limit") limit: Int = 24): CatalogResponse

    /**
     * Retrofit URL-encodes store and sku into the path, so a slash inside a sku becomes %2F rather
     * than a new segment.
     */
    @GET("/api/product/{store}/{sku}")
    suspend fun productDetail(
        @Path("store") store: String,
        @Path("sku") sku: String,
    ): ProductResponse

    @GET("/api/addresses")
    suspend fun addresses(): AddressListResponse

    @POST("/api/addresses")
    suspend fun createAddress(@Body body: Address): AddressResponse

    /**
     * The id in the path selects the record, and the whole Address is sent as the body.
     */
    @PUT("/api/addresses/{id}")
    suspend fun updateAddress(@Path("id") id: Int, @Body body: Address): AddressResponse

    @DELETE("/api/addresses/{id}")
    suspend fun deleteAddress(@Path("id") id: Int): ApiOk

    @POST("/api/checkout/options")
    suspend fun checkoutOptions(@Body body: CheckoutOptionsBody): CheckoutOptionsResponse

    @POST("/api/orders")
    suspend fun createOrder(@Body body: CreateOrderRequest): OrderResult

    @GET("/api/my-orders")
    suspend fun myOrders(): OrdersResponse

    /**
     * Unlike the typed order calls, an error status does not throw here, so the caller must check
     * isSuccessful before parsing the body.
     */
    @GET("/api/orders/{id}")
    suspend fun order(@Path("id") id: Int): Response<ResponseBody>

    @POST("/api/upload/receipt")
    suspend fun uploadReceipt(@Body body: UploadReceiptBody): UploadReceiptResponse

    @POST("/api/me/push-token")
    suspend fun registerPushToken(@Body body: PushTokenBody): ApiOk

    @GET("/api/me/wishlist")
    suspend fun getMyWishlist(): WishlistBagResponse

    @PUT("/api/me/wishlist")
    suspend fun putMyWishlist(@Body body: WishlistBagBody): WishlistBagResponse

    @GET("/api/me/cart")
    suspend fun getMyCart(): CartBagResponse

    @PUT("/api/me/cart")
    suspend fun putMyCart(@Body body: CartBagBody): CartBagResponse

    @GET("/api/marketplace/stores")
    suspend fun stores(): StoreListResponse

    @GET("/api/marketplace/store/{store}/products")
    suspend fun storeProducts(@Path("store") store: String): CatalogResponse

    @GET("/api/marketplace/vendor-products")
    suspend fun allVendorProducts(): CatalogResponse

    @GET("/api/my-products")
    suspend fun myProducts(): CatalogResponse

    @GET("/api/marketplace/vendors")
    suspend fun vendors(): VendorListResponse

    @GET("/api/marketplace/vendor/{slug}")
    suspend fun vendor(@Path("slug") slug: String): VendorDetailResponse

    @GET("/api/marketplace/vendor/{slug}/products")
    suspend fun vendorProducts(@Path("slug") slug: String): VendorDetailResponse

    @POST("/api/product")
    suspend fun importProduct(@Body body: ProductUrlBody): ProductResponse
}
