package com.ralrorix.app.ui.screens

import com.ralrorix.app.AppViewModel

/** Formats money values through the view model. */
private class MoneyFormatter(private val vm: AppViewModel) : (Double?) -> String {
    /**
     * Null amounts are passed straight to vm.money, which decides their display.
     */
    override fun invoke(d: Double?): String = vm.money(d)
}
