/*
 * Immutable snapshot of everything the screens draw, replaced as a whole with copy on each change
 * made by AppViewModel. Defaults describe a guest at start-up: loading until the first refresh
 * ends, prices in SAR, and a rate of 70 YER per SAR until the server's currency rate arrives.
 */
package com.ralrorix.app

import com.ralrorix.app.data.Address
import com.ralrorix.app.data.CheckoutGroup
import com.ralrorix.app.data.FulfillmentChoice
import com.ralrorix.app.data.Order
import com.ralrorix.app.data.OrderResult
import com.ralrorix.app.data.Product
import com.ralrorix.app.data.Store
import com.ralrorix.app.data.User
import com.ralrorix.app.data.Vendor

/**
 * The cart keeps whole products with their quantities, while the wishlist keeps only keys;
 * fulfillment maps each checkout group key to its chosen methods.
 */
data class UiState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val message: String? = null,
    val user: User? = null,
    val stores: List<Store> = emptyList(),
    val vendors: List<Vendor> = emptyList(),
    val catalog: List<Product> = emptyList(),
    val vendorProducts: List<Product> = emptyList(),
    val cart: List<Product> = emptyList(),
    val wishlist: Set<String> = emptySet(),
    /** Wished products that the lists above may not hold: the guest's, kept over sign-in, and the server bag's. */
    val wishedItems: List<Product> = emptyList(),
    val addresses: List<Address> = emptyList(),
    val orders: List<Order> = emptyList(),
    val query: String = "",
    val selectedStore: String? = null,
    val selectedVendor: String? = null,
    val section: String = "all",
    val sort: String = "featured",
    val availability: String = "all",
    val priceFilter: String = "all",
    val currency: String = "SAR",
    val yerPerSar: Double = 70.0,
    val baseUrl: String = "",
    val checkoutGroups: List<CheckoutGroup> = emptyList(),
    val fulfillment: Map<String, FulfillmentChoice> = emptyMap(),
    val lastOrder: OrderResult? = null,
    val probing: Boolean = false,
    val googleLoginEnabled: Boolean = false,
    val productionUrl: String = "https://shop.example",
    val lanHost: String = "",
    val lanPort: Int = 8081,
    val importingProduct: Boolean = false,
)
