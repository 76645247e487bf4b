/*
 * Wraps a product list as the products field of a JSON body.
 */
package com.ralrorix.app.data

data class CartBagBody(val products: List<Product>)
