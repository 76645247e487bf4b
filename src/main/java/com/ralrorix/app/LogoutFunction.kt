/*
 * Wraps an AppViewModel so that calling invoke runs its logout on that receiver.
 */
package com.ralrorix.app

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to AppViewModel.logout
internal class LogoutFunction(vm: AppViewModel
) : FunctionReferenceImpl(0, vm, AppViewModel::class.java, "logout", "logout()V", 0), Function0<Any?> {
    override fun invoke() {
        (receiver as AppViewModel).logout()
    }
}
