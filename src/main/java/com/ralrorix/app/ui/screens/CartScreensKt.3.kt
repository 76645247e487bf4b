package com.ralrorix.app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.UiState
import com.ralrorix.app.data.Address
import com.ralrorix.app.data.CardPayment
import com.ralrorix.app.ui.theme.accent
import com.ralrorix.app.ui.theme.border
import com.ralrorix.app.ui.theme.brand
import com.ralrorix.app.ui.theme.muted
import com.ralrorix.app.ui.theme.surface2
import java.io.ByteArrayOutputStream

@Composable
private fun AccountCopyRow(title: String, account: String, holder: String, onCopy: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), colors = CardDefaults.cardColors(containerColor = surface2)) {
        Row(modifier = Modifier.fillMaxWidth().padding(10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
            // weight(1f) lets the text column take the width left over, so the copy button keeps
            // its natural size at the end of the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(title, color = brand, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Text(account, color = accent, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
                Text(holder, color = muted, fontSize = 11.sp)
            }
            // The background is applied before the border, so the border is drawn on top of the
            // white fill with the same 8dp corners.
            TextButton(onClick = onCopy, modifier = Modifier.background(Color.White, RoundedCornerShape(8.dp)).border(1.dp, border, RoundedCornerShape(8.dp))) {
                Text("Copy")
            }
        }
    }
}

/** Place the order from the resolved picked/new address + form fields. */
private fun place(vm: AppViewModel, state: UiState, usingNew: Boolean, selectedAddressId: Int?,
    name: String, label: String, phone: String, email: String,
    country: String, city: String, district: String, street: String, building: String, apartment: String,
    postal: String, notes: String, payment: CardPayment, receiptDataUrl: String? = null, paymentNotes: String? = null) {
    // If the selected id matches no saved address, or nothing is selected, the typed form fields
    // are used even when usingNew is false.
    val picked = state.addresses.find { it.id == selectedAddressId }
    val addr = if (usingNew || picked == null) Address(label = label, name = name, phone = phone,
        country = country, city = city, district = district, street = street, building = building,
        apartment = apartment, postal = postal, notes = notes) else picked
    // The new address is flagged for saving only when it was typed in and a user is signed in. The
    // completion callback is empty, so any result handling must come from the view model's state.
    vm.placeOrder(addr, email, usingNew && state.user != null, payment, notes = notes,
        receiptDataUrl = receiptDataUrl, paymentNotes = paymentNotes) {}
}

/** Read an image off a content Uri, downscale to ~1280px, and compress to a base64 JPEG. */
private fun uriToBase64(ctx: Context, uri: Uri): String? {
    // Any exception while opening, decoding, scaling or compressing is turned into null, and the
    // early returns below leave the whole function with null as well.
    return runCatching {
        val input = ctx.contentResolver.openInputStream(uri) ?: return null
        val original = BitmapFactory.decodeStream(input)
        input.close()
        if (original == null) return null
        val maxDim = 1280
        // Keep the aspect ratio while bounding the longer side to maxDim
        val (w, h) = if (original.width <= maxDim && original.height <= maxDim) {
            original.width to original.height
        } else {
            // Worked example: 4000x3000 gives ratio 1.333 and becomes 1280x960, while 3000x4000
            // gives ratio 0.75 and becomes 960x1280. A square image takes the else branch and
            // becomes 1280x1280.
            val ratio = original.width.toFloat() / original.height
            if (ratio > 1f) maxDim to (maxDim / ratio).toInt() else (maxDim * ratio).toInt() to maxDim
        }
        // Scale only when a dimension changed, so an image already within 1280px is compressed
        // without an extra bitmap copy.
        val bmp = if (w != original.width || h != original.height) {
            Bitmap.createScaledBitmap(original, w, h, true)
        } else original
        val baos = ByteArrayOutputStream()
        // The output is always re-encoded as JPEG at quality 80, whatever format the source was.
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos)
        // NO_WRAP keeps the base64 on one line with no inserted line breaks.
        Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
    }.getOrNull()
}

private fun cartScreenLambda2(selectedIndex: androidx.compose.runtime.MutableIntState, it: Int) { selectedIndex.intValue = it }

private fun cartScreenLambda6(selectedAddressId: androidx.compose.runtime.MutableState<Int?>, it: Int?) { selectedAddressId.value = it }

private fun cartScreenLambda12(newLabel: androidx.compose.runtime.MutableState<String>, it: String) { newLabel.value = it }

private fun cartScreenLambda15(newName: androidx.compose.runtime.MutableState<String>, it: String) { newName.value = it }

private fun cartScreenLambda18(newPhone: androidx.compose.runtime.MutableState<String>, it: String) { newPhone.value = it }

private fun cartScreenLambda21(newEmail: androidx.compose.runtime.MutableState<String>, it: String) { newEmail.value = it }

private fun cartScreenLambda24(newCountry: androidx.compose.runtime.MutableState<String>, it: String) { newCountry.value = it }

private fun cartScreenLambda27(newCity: androidx.compose.runtime.MutableState<String>, it: String) { newCity.value = it }

private fun cartScreenLambda30(newDistrict: androidx.compose.runtime.MutableState<String>, it: String) { newDistrict.value = it }

private fun cartScreenLambda33(newStreet: androidx.compose.runtime.MutableState<String>, it: String) { newStreet.value = it }

private fun cartScreenLambda36(newBuilding: androidx.compose.runtime.MutableState<String>, it: String) { newBuilding.value = it }

private fun cartScreenLambda39(newApartment: androidx.compose.runtime.MutableState<String>, it: String) { newApartment.value = it }

private fun cartScreenLambda42(newPostal: androidx.compose.runtime.MutableState<String>, it: String) { newPostal.value = it }

private fun cartScreenLambda45(newNotes: androidx.compose.runtime.MutableState<String>, it: String) { newNotes.value = it }

private fun cartScreenLambda48(cardNumber: androidx.compose.runtime.MutableState<String>, it: String) { cardNumber.value = it }

private fun cartScreenLambda51(cardHolder: androidx.compose.runtime.MutableState<String>, it: String) { cardHolder.value = it }

private fun cartScreenLambda54(expMonth: androidx.compose.runtime.MutableState<String>, it: String) { expMonth.value = it }

private fun cartScreenLambda57(expYear: androidx.compose.runtime.MutableState<String>, it: String) { expYear.value = it }

private fun cartScreenLambda60(receiptUri: androidx.compose.runtime.MutableState<Uri?>, uri: Uri?) { receiptUri.value = uri }

private fun cartScreenLambda63(paymentNotes: androidx.compose.runtime.MutableState<String>, it: String) { paymentNotes.value = it }

private fun cartScreenLambda69(orderError: androidx.compose.runtime.MutableState<String?>, it: String) { orderError.value = it }

private fun cartScreenLambda72(poReference: androidx.compose.runtime.MutableState<String>, it: String) { poReference.value = it }
