package com.ralrorix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * Each value holds one shared lambda created once, not a new one per use. The receiver type
 * decides the slot: RowScope, LazyGridItemScope or none.
 */
internal val homeLambda1: @Composable() (RowScope.() -> Unit) = {
    HomeScreensLambda1()
}

/**
 * From here the wrapped function's number runs one ahead of the property's. homeLambda10 wraps
 * HomeScreensLambda2.
 */
internal val homeLambda2: @Composable() (RowScope.() -> Unit) = {
    HomeScreensLambda3()
}

internal val homeLambda3: @Composable() (() -> Unit) = {
    HomeScreensLambda4()
}

internal val homeLambda4: @Composable() (LazyGridItemScope.() -> Unit) = {
    HomeScreensLambda5()
}

internal val homeLambda5: @Composable() (LazyGridItemScope.() -> Unit) = {
    HomeScreensLambda6()
}

internal val homeLambda6: @Composable() (LazyGridItemScope.() -> Unit) = {
    HomeScreensLambda7()
}

internal val homeLambda7: @Composable() (RowScope.() -> Unit) = {
    HomeScreensLambda8()
}

internal val homeLambda8: @Composable() (RowScope.() -> Unit) = {
    HomeScreensLambda9()
}

internal val homeLambda9: @Composable() (() -> Unit) = {
    HomeScreensLambda10()
}

internal val homeLambda10: @Composable() (() -> Unit) = {
    HomeScreensLambda2()
}
