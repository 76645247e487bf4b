package com.ralrorix.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import com.ralrorix.app.UiState
import com.ralrorix.app.ui.EmptyBox

private class EmptyProductsItem(
    private val state: UiState,
) : Function3<LazyGridItemScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$item`: LazyGridItemScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        if ((`$changed` and 0x11) != 16 || !`$composer`.skipping) {
            EmptyBox(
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
                `$composer`,
                0,
                12,
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
