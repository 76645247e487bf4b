/*
 * Adds a full-width card to a lazy grid where the user pastes a product link and starts importing
 * it. The card keeps no state of its own: the caller owns linkText and onLinkChange, and the
 * button reads user and importingProduct from the passed UiState. With no user the button routes
 * to login. Otherwise it calls AppViewModel.importLink, whose completion callback clears the field
 * through onLinkChange and passes the product to onOpenProduct.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralrorix.app.AppViewModel
import com.ralrorix.app.UiState
import com.ralrorix.app.data.Product
import com.ralrorix.app.ui.fieldColors
import com.ralrorix.app.ui.theme.accent
import com.ralrorix.app.ui.theme.brand
import com.ralrorix.app.ui.theme.muted

internal fun LazyGridScope.linkCardItem(state: UiState, linkText: String, onLinkChange: (String) -> Unit, onLogin: () -> Unit, onOpenProduct: (Product) -> Unit, vm: AppViewModel) {
    // maxLineSpan makes the item cover every column of its line, so the card spans the whole grid
    // whatever the column count.
    item(span = { GridItemSpan(maxLineSpan) }) {
        Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("أضف رابط منتج", color = brand, fontWeight = FontWeight.ExtraBold)
                Text("الصق رابط المنتج من المتاجر العالمية وسنجلب تفاصيله لك", color = muted, fontSize = 12.sp)
                // The field is controlled, so typed text only appears once the caller feeds the
                // new value back as linkText; the placeholder shows only while linkText is empty.
                OutlinedTextField(linkText, onLinkChange, singleLine = true, placeholder = { Text("https://www.amazon.com/dp/...") }, shape = RoundedCornerShape(12.dp), modifier = Modifier.fillMaxWidth(), colors = fieldColors())
                // Guests are sent to login; signed-in users import the link, then the field is cleared and the product opened.
                Button(onClick = { if (state.user == null) onLogin() else vm.importLink(linkText, onDone = { product -> onLinkChange(""); onOpenProduct(product) }) }, enabled = !state.importingProduct, colors = ButtonDefaults.buttonColors(containerColor = accent), modifier = Modifier.fillMaxWidth()) {
                    // While importingProduct is true the button is disabled and shows a spinner
                    // instead of its label, so this card cannot start a second import until the
                    // first one ends.
                    if (state.importingProduct) CircularProgressIndicator(strokeWidth = 2.dp, modifier = Modifier.size(18.dp), color = Color.White)
                    else Text(if (state.user == null) "تسجيل الدخول" else "جلب تفاصيل المنتج", fontWeight = FontWeight.ExtraBold)
                }
            }
        }
    }
}
