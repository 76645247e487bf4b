/*
 * Bound function reference to the view model's money method, letting formatting of an optional
 * amount be passed around as a one-argument function.
 */
package com.ralrorix.app.ui.screens

import com.ralrorix.app.AppViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SearchMoneyFormatter(receiver: AppViewModel) : FunctionReferenceImpl(1, receiver, AppViewModel::class.java, "money", "money(Ljava/lang/Double;)Ljava/lang/String;", 0), (Double?) -> Any? {
    override fun invoke(amount: Double?) = (receiver as AppViewModel).money(amount)
}
