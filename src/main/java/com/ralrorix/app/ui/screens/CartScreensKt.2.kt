package com.ralrorix.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.UiState
import com.ralrorix.app.data.Address
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun readStep(state: androidx.compose.runtime.MutableIntState): Int = state.intValue

internal fun readSelectedAddressId(state: MutableState<Int?>): Int? = state.value

internal fun readAddressMenuExpanded(state: MutableState<Boolean>): Boolean = state.value

private fun setAddressMenuExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun readFullName(state: MutableState<String>): String = state.value

internal fun readLabel(state: MutableState<String>): String = state.value

internal fun readPhone(state: MutableState<String>): String = state.value

internal fun readEmail(state: MutableState<String>): String = state.value

internal fun readCountry(state: MutableState<String>): String = state.value

internal fun readCity(state: MutableState<String>): String = state.value

internal fun readDistrict(state: MutableState<String>): String = state.value

internal fun readStreet(state: MutableState<String>): String = state.value

internal fun readBuilding(state: MutableState<String>): String = state.value

internal fun readApartment(state: MutableState<String>): String = state.value

internal fun readPostalCode(state: MutableState<String>): String = state.value

internal fun readNotes(state: MutableState<String>): String = state.value

internal fun readExtraField1(state: MutableState<String>): String = state.value

internal fun readExtraField2(state: MutableState<String>): String = state.value

internal fun readExtraField3(state: MutableState<String>): String = state.value

internal fun readExtraField4(state: MutableState<String>): String = state.value

internal fun readExtraUri(state: MutableState<Uri?>): Uri? = state.value

internal fun readExtraField5(state: MutableState<String>): String = state.value

private fun readSubmitting(state: MutableState<Boolean>): Boolean = state.value

internal fun setSubmitting(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readExtraField6(state: MutableState<String>): String = state.value

private fun readMessage(state: MutableState<String?>): String? = state.value

private fun fillAddressFields(fullName: MutableState<String>, label: MutableState<String>, phone: MutableState<String>, country: MutableState<String>, city: MutableState<String>, district: MutableState<String>, street: MutableState<String>, building: MutableState<String>, apartment: MutableState<String>, postalCode: MutableState<String>, notes: MutableState<String>, address: Address) {
    fullName.value = address.fullName
    label.value = address.label
    phone.value = address.phone
    // A blank or whitespace-only country from the saved address is replaced with a fixed default.
    // Every other field is copied as is, blanks included.
    country.value = address.country.ifBlank { "اليمن" }
    city.value = address.city
    district.value = address.district
    street.value = address.street
    building.value = address.building
    apartment.value = address.apartment
    postalCode.value = address.postalCode
    notes.value = address.notes
}

// Closes the address menu, remembers the chosen address and copies its fields into the form.
private fun onAddressSelected(
    address: Address,
    addressMenuExpanded: MutableState<Boolean>,
    selectedAddressId: MutableState<Int?>,
    fullName: MutableState<String>,
    label: MutableState<String>,
    phone: MutableState<String>,
    country: MutableState<String>,
    city: MutableState<String>,
    district: MutableState<String>,
    street: MutableState<String>,
    building: MutableState<String>,
    apartment: MutableState<String>,
    postalCode: MutableState<String>,
    notes: MutableState<String>,
) {
    // The menu is closed and the id recorded before the fields are overwritten. The form then
    // holds the chosen address's values, but later edits do not change selectedAddressId.
    setAddressMenuExpanded(addressMenuExpanded, false)
    selectedAddressId.value = address.id
    fillAddressFields(fullName, label, phone, country, city, district, street, building, apartment, postalCode, notes, address)
}

// Validates the current checkout step and moves on, or submits the order on the last step.
private fun onCheckoutStep(
    model: AppViewModel,
    state: UiState,
    scope: kotlinx.coroutines.CoroutineScope,
    message: MutableState<String?>,
    step: androidx.compose.runtime.MutableIntState,
    fullName: MutableState<String>,
    phone: MutableState<String>,
    city: MutableState<String>,
    street: MutableState<String>,
    email: MutableState<String>,
    submitting: MutableState<Boolean>,
    context: Context,
    saveNewAddressOnCheckout: Boolean,
    selectedAddressId: MutableState<Int?>,
    extraField1: MutableState<String>,
    extraField2: MutableState<String>,
    extraField3: MutableState<String>,
    extraField4: MutableState<String>,
    extraUri: MutableState<Uri?>,
    extraField5: MutableState<String>,
    newAddressLabel: MutableState<String>,
    country: MutableState<String>,
    districtState: MutableState<String>,
    buildingState: MutableState<String>,
    apartmentState: MutableState<String>,
    postalCodeState: MutableState<String>,
    notesState: MutableState<String>,
    extraField6: MutableState<String>,
) {
    // The previous message is cleared first, so an old error does not stay visible after a step
    // that succeeds.
    setMessage(message, null)
    // A step value outside 1 to 4 matches no branch and does nothing beyond clearing the message.
    when (readStep(step)) {
        1 -> setStep(step, 2)
        2 -> {
            // Checks run in order and only the first failure is reported. Lengths are taken on the
            // raw text without trimming, so a name of two spaces passes. The email check only
            // needs non-blank text containing "@", so "a@" passes.
            when {
                readFullName(fullName).length < 2 -> setMessage(message, "أدخل اسم المستلم")
                readPhone(phone).length < 7 -> setMessage(message, "أدخل رقم جوال صالحًا")
                readCity(city).length < 2 || readStreet(street).length < 2 -> setMessage(message, "أدخل المدينة والشارع")
                readEmail(email).isBlank() || !readEmail(email).contains("@") -> setMessage(message, "أدخل بريد العميل")
                else -> {
                    // Options are requested each time step 2 validates, before step 3 asks for a
                    // shipping and payment choice per group.
                    model.loadCheckoutOptions()
                    setStep(step, 3)
                }
            }
        }
        3 -> {
            // A group with no entry in fulfillment counts as missing. The safe call covers a null
            // choice, and the second check runs only when choice is non-null. With no checkout
            // groups, any() is false and the flow moves on to step 4.
            val hasMissingChoice = state.checkoutGroups.any { group ->
                val choice = state.fulfillment[group.key]
                choice?.shippingMethodId == null || choice.paymentMethodId == null
            }
            when {
                hasMissingChoice -> setMessage(message, "اختر الشحن والدفع لكل مجموعة قبل المتابعة.")
                else -> setStep(step, 4)
            }
        }
        4 -> {
            // The flag is set before the coroutine is launched, so a repeat tap on the last step
            // is ignored while a submission is pending.
            if (!readSubmitting(submitting)) {
                setSubmitting(submitting, true)
                scope.launch {
                    // The UiState passed here is the snapshot this call received, not one read
                    // when the coroutine runs.
                    runCheckout(
                        context = context,
                        model = model,
                        saveNewAddressOnCheckout = saveNewAddressOnCheckout,
                        state = state,
                        selectedAddressId = selectedAddressId,
                        extraField1 = extraField1,
                        extraField2 = extraField2,
                        extraField3 = extraField3,
                        extraField4 = extraField4,
                        extraUri = extraUri,
                        extraField5 = extraField5,
                        fullName = fullName,
                        newAddressLabel = newAddressLabel,
                        phone = phone,
                        email = email,
                        country = country,
                        city = city,
                        district = districtState,
                        street = street,
                        building = buildingState,
                        apartment = apartmentState,
                        postalCode = postalCodeState,
                        notes = notesState,
                        extraField6 = extraField6,
                        message = message,
                        submitting = submitting,
                    )
                }
            }
        }
    }
}
