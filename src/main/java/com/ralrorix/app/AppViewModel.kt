package com.ralrorix.app

import com.ralrorix.app.data.Product
import com.ralrorix.app.data.StoreCatalog

/**
 * Returns "مورد • <vendor name>" for vendor items, falling back to the store
 * name and then to "محلي" when no vendor name is set. Other products get the
 * catalog label of their store.
 */
fun storeTitle(product: Product): String {
    if (product.isVendor) {
        // Only null falls through to the next choice, so an empty vendorName or storeName is kept
        // and yields a bare prefix.
        val name = product.vendorName ?: product.storeName ?: "محلي"
        return "مورد • $name"
    }
    return StoreCatalog.label(product.store)
}
