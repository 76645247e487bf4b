/*
 * Draws a one-row browser toolbar with back, forward, reload, reopen-start-URL and close buttons
 * around a pill showing the current domain. The caller owns every MutableState passed in and keeps
 * it updated from WebView callbacks, since this code only reads it. Each WebView action goes
 * through webView.value, so every button except close does nothing while it is null.
 */
package com.ralrorix.app.ui.screens

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ArrowForward
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrorix.app.ui.theme.brand

/**
 * Reading each state's .value here makes the toolbar recompose when the caller changes it, and
 * title is only the last fallback for the domain label.
 */
@Composable
internal fun webToolbarContent(
    url: String,
    onClose: () -> Unit,
    canGoBack: MutableState<Boolean>,
    webView: MutableState<WebView?>,
    canGoForward: MutableState<Boolean>,
    currentUrl: MutableState<String>,
    title: String,
) {
    // Five fixed 36dp buttons share the row with the address pill, which takes whatever width is
    // left.
    Row(
        Modifier.fillMaxSize().padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Back / Forward — enabled state follows webView history.
        IconButton(
            onClick = { if (webView.value?.canGoBack() == true) webView.value?.goBack() },
            modifier = Modifier.size(36.dp),
            enabled = canGoBack.value,
        ) {
            // The tint is chosen by hand from the same flag because an explicit tint overrides the
            // disabled color IconButton would otherwise supply.
            Icon(
                Icons.Outlined.ArrowBack,
                contentDescription = "Back",
                modifier = Modifier.size(18.dp),
                tint = if (canGoBack.value) Color(0xFF3A3F4B) else Color(0xFFC9CED8),
            )
        }
        // The click asks the live WebView again instead of trusting canGoForward, so a stale flag
        // cannot trigger goForward with no forward history.
        IconButton(
            onClick = { if (webView.value?.canGoForward() == true) webView.value?.goForward() },
            modifier = Modifier.size(36.dp),
            enabled = canGoForward.value,
        ) {
            Icon(
                Icons.Outlined.ArrowForward,
                contentDescription = "Forward",
                modifier = Modifier.size(18.dp),
                tint = if (canGoForward.value) Color(0xFF3A3F4B) else Color(0xFFC9CED8),
            )
        }
        IconButton(onClick = { webView.value?.reload() }, modifier = Modifier.size(36.dp)) {
            Icon(Icons.Outlined.Refresh, null, modifier = Modifier.size(18.dp), tint = Color(0xFFC9CED8))
        }
        // Loads the url parameter, not currentUrl, so this button returns to the starting page.
        IconButton(onClick = { webView.value?.loadUrl(url) }, modifier = Modifier.size(36.dp)) {
            Icon(Icons.Outlined.Download, null, modifier = Modifier.size(18.dp), tint = Color(0xFFC9CED8))
        }

        Row(
            Modifier
                .weight(1f)
                .height(30.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(Color(0xFFF1F3F5))
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            Icon(
                Icons.Outlined.Lock,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = Color(0xFF10B981),
            )
            Spacer(Modifier.width(4.dp))
            // Fallback chain, e.g. currentUrl empty so url is used, and if extractDomain then
            // gives a blank string, title is shown.
            val domain = currentUrl.value.ifBlank { url }.extractDomain().ifBlank { title }
            // One line with ellipsis keeps a long domain inside the pill's fixed 30dp height.
            Text(
                text = domain,
                color = brand,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

        // Only calls the caller's callback, and any WebView teardown is left to the caller.
        IconButton(onClick = onClose, modifier = Modifier.size(36.dp)) {
            Icon(Icons.Outlined.Close, null, modifier = Modifier.size(18.dp), tint = Color(0xFFC9CED8))
        }
    }
}
