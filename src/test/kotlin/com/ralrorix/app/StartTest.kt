/*
 * Checks the first start against the server: Home shows the seeded products, and the screen's
 * texts are printed to the test log. A PNG of the window is saved only when Robolectric draws
 * natively.
 */
package com.ralrorix.app

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app starts against the server and Home shows what the server holds. Prints the screen. */
class StartTest : AppTest() {
    @Test fun startShowsHomeWithTheServersProducts() {
        launch()
        waitText("Galaxy Phone Case")
        val texts = screenTexts()
        println("=== screen after start ===\n" + texts.joinToString("\n"))
        // A picture of the window where Robolectric draws natively (-DgraphicsMode=NATIVE, see README)
        val png = java.io.File("target/home.png")
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") scenario!!.onActivity { a ->
            val view = a.window.decorView
            // The height is fixed at 1400 pixels, so only the top of the tall test window is
            // drawn.
            val bitmap = Bitmap.createBitmap(view.width, 1400, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        if (png.exists()) println("saved ${png.absolutePath}")
        assertTrue(texts.any { it.contains("نجمع مشترياتك") })
        // These counts and the exchange rate come from the server's seed.
        assertEquals(4, state.catalog.size)
        assertEquals(3, state.vendorProducts.size)
        assertEquals(140.0, state.yerPerSar, 0.0)
    }
}
