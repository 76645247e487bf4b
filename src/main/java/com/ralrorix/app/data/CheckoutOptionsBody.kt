/*
 * Wraps a product list so it serializes under the key items.
 */
package com.ralrorix.app.data

data class CheckoutOptionsBody(val items: List<Product>)
