package com.ralrorix.app.ui.screens

import com.ralrorix.app.AppViewModel

// Function reference to AppViewModel.money.
private class MoneyFormatter(private val viewModel: AppViewModel) : (Double?) -> String {
    /**
     * Null handling and formatting are left to AppViewModel.money.
     */
    override fun invoke(v: Double?): String = viewModel.money(v)
}
