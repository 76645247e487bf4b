package com.ralrorix.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J1: the app starts against the server and Home shows what the server holds. Prints the screen. */
class StartTest : AppTest() {
    @Test fun startShowsHomeWithTheServersProducts() {
        launch()
        waitText("Galaxy Phone Case")
        val texts = screenTexts()
        println("=== screen after start ===\n" + texts.joinToString("\n"))
        assertTrue(texts.any { it.contains("نجمع مشترياتك") })
        assertEquals(4, state.catalog.size)
        assertEquals(3, state.vendorProducts.size)
        assertEquals(140.0, state.yerPerSar, 0.0)
    }
}
