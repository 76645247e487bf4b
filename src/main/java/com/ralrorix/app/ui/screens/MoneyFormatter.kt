package com.ralrorix.app.ui.screens

import com.ralrorix.app.AppViewModel

/** Formats money values through the view model. */
internal class MoneyFormatter(
    private val vm: AppViewModel,
) : Function1<Double?, String> {
    /**
     * Null amounts are passed straight to vm.money, which decides their display.
     */
    override fun invoke(it: Double?): String = vm.money(it)
}
