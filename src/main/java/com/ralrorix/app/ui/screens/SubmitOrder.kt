/*
 * Submits an order from checkout form state: an optional receipt image is read as Base64 and
 * uploaded, card details are bundled only when required, and the current address, note and payment
 * values are passed to place. Any failure is shown through the error state, and the submitting
 * flag is cleared whatever the outcome.
 */
package com.ralrorix.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.UiState
import com.ralrorix.app.data.CardPayment

suspend fun submitOrder(
    context: Context,
    vm: AppViewModel,
    needsCard: Boolean,
    uiState: UiState,
    receiptUriState: MutableState<Uri?>,
    cardNameState: MutableState<String>,
    cardNumberState: MutableState<String>,
    expiryState: MutableState<String>,
    cvvState: MutableState<String>,
    usingNewState: MutableState<Boolean>,
    selectedAddressIdState: MutableState<Int?>,
    fullNameState: MutableState<String>,
    labelState: MutableState<String>,
    phoneState: MutableState<String>,
    emailState: MutableState<String>,
    countryState: MutableState<String>,
    cityState: MutableState<String>,
    districtState: MutableState<String>,
    streetState: MutableState<String>,
    buildingState: MutableState<String>,
    apartmentState: MutableState<String>,
    postalState: MutableState<String>,
    notesState: MutableState<String>,
    transferNotesState: MutableState<String>,
    localErrorState: MutableState<String>,
    isSubmittingState: MutableState<Boolean>
) {
    try {
        // With no receipt selected, base64 is null, so no upload is made and uploadedReceipt stays
        // null.
        val base64 = receiptUriState.value?.let { uri -> uriToBase64(context, uri) }
        val uploadedReceipt = base64?.let { vm.uploadReceipt(it) }
        // When needsCard is false, card is null and the four card states are never read.
        val card = if (needsCard) {
            CardPayment(
                cardNameState.value,
                cardNumberState.value,
                expiryState.value,
                cvvState.value
            )
        } else null

        // Transfer notes that are blank, such as "  ", are sent as null rather than as an empty
        // string.
        place(
            vm,
            uiState,
            usingNewState.value,
            selectedAddressIdState.value,
            fullNameState.value,
            labelState.value,
            phoneState.value,
            emailState.value,
            countryState.value,
            cityState.value,
            districtState.value,
            streetState.value,
            buildingState.value,
            apartmentState.value,
            postalState.value,
            notesState.value,
            card,
            uploadedReceipt,
            transferNotesState.value.ifBlank { null }
        )
    } catch (e: Exception) {
        // Exceptions from encoding, upload or place all land here, and a null message falls back
        // to a fixed text.
        localErrorState.value = e.message ?: "حدث خطأ أثناء إرسال الطلب"
    } finally {
        // This runs on success and on failure alike, so the flag is reset even when place throws.
        isSubmittingState.value = false
    }
}
