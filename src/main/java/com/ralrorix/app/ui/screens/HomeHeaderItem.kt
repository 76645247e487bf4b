/*
 * Draws the hero card that sits as an item of the home product grid: a rounded gradient panel
 * holding a two-line headline, a short tagline and two buttons. It keeps no state of its own; the
 * caller supplies onSearch and onStores, and each button's onClick invokes the matching lambda
 * directly.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrorix.app.ui.theme.accent
import com.ralrorix.app.ui.theme.brand
import com.ralrorix.app.ui.theme.brandDark

/** Gradient hero header item of the home product grid. */
@Composable
internal fun LazyGridItemScope.HomeHeaderItem(onSearch: () -> Unit, onStores: () -> Unit) {
    // Clip comes before background so the gradient is cut to the 22dp corners, and padding comes
    // last so the 20dp inset stays inside the painted area.
    Column(
        Modifier.clip(RoundedCornerShape(22.dp))
            .background(Brush.linearGradient(listOf(brandDark, brand, accent)))
            .padding(20.dp),
    ) {
        // The headline is split over two Text calls so the second line can take its own pink tint
        // at the same 26sp size.
        Text("نجمع مشترياتك", color = Color.White, fontSize = 26.sp,
            fontWeight = FontWeight.ExtraBold, lineHeight = 34.sp)
        Text("في سلة واحدة", color = Color(0xFFFFD6E8), fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(Modifier.height(8.dp))
        // The tagline is drawn at 90% white so it reads as secondary to the headline.
        Text("اختر ما يناسبك من أشهر المتاجر العالمية والموردين المحليين ووصل طلباتك لباب بيتك.",
            color = Color.White.copy(alpha = .9f), fontSize = 13.sp, lineHeight = 20.sp)
        Spacer(Modifier.height(14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The primary action gets an opaque white container with brandDark content, while the
            // stores button beside it uses 18% white so the gradient shows through.
            Button(onClick = onSearch, colors = ButtonDefaults.buttonColors(containerColor = Color.White)) {
                Icon(Icons.Default.Search, null, tint = brandDark); Spacer(Modifier.width(6.dp))
                Text("ابحث عن منتج", color = brandDark, fontWeight = FontWeight.Bold)
            }
            Button(onClick = onStores, colors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = .18f))) {
                Icon(Icons.Default.Storefront, null, tint = Color.White); Spacer(Modifier.width(6.dp))
                Text("عرض المتاجر", color = Color.White, fontWeight = FontWeight.Bold)
            }
        }
    }
}
