/*
 * Draws the wishlist heart: a filled heart in the accent color when the item is wishlisted,
 * otherwise an outlined heart in the brand color.
 */
package com.ralrorix.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.ralrorix.app.ui.theme.accent
import com.ralrorix.app.ui.theme.brand

internal class WishlistIcon(private val inWishlist: Boolean) {

    @Composable
    operator fun invoke() {
        val imageVector = if (inWishlist) {
            Icons.Outlined.Favorite
        } else {
            Icons.Outlined.FavoriteBorder
        }
        // The content description is the same in both states, so only the icon shape and tint show
        // whether the item is wishlisted.
        Icon(
            imageVector = imageVector,
            contentDescription = "المفضلة",
            tint = if (inWishlist) accent else brand
        )
    }
}
