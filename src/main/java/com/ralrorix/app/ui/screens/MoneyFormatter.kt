package com.ralrorix.app.ui.screens

import com.ralrorix.app.AppViewModel

internal class MoneyFormatter(
    private val vm: AppViewModel,
) : Function1<Double?, String> {
    override fun invoke(it: Double?): String = vm.money(it)
}
