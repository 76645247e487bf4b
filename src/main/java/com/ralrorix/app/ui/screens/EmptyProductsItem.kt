/*
 * Grid item that renders an empty-state box whose title and body depend on whether the UI state
 * has a signed-in user. It is invoked with the item scope, the composer and change flags, and it
 * skips drawing when the composer allows.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import com.ralrorix.app.UiState
import com.ralrorix.app.ui.EmptyBox
import com.ralrorix.app.ui.composeWith

internal class EmptyProductsItem(
    private val state: UiState,
) : Function3<LazyGridItemScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$item`: LazyGridItemScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        if ((`$changed` and 0x11) != 16 || !`$composer`.skipping) {
            // A non-null state.user picks the first message pair and null picks the second, so the
            // title and body always switch together.
            composeWith(`$composer`) { EmptyBox(
                title = if (state.user != null) {
                    "لا توجد منتجات في اختياراتك"
                } else {
                    "لم نعثر على منتجات مطابقة"
                },
                body = if (state.user != null) {
                    "الصق رابط منتج من المتاجر العالمية لإضافته هنا."
                } else {
                    "جرّب متجراً آخر أو أزل عوامل التصفية."
                },
                null,
                null,
            ) }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
