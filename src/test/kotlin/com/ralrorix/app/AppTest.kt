/*
 * Base for the screen tests: each test starts a StubServer, points the app at it, and only then
 * launches MainActivity, so the first requests reach that server. launch turns off automatic
 * advance of the Compose clock, so waitUntil and settle drive the main looper and the clock by
 * hand. Every helper that acts on the screen ends with settle. vm and state read the same
 * AppViewModel the activity uses, so tests can assert on it or call it directly.
 */
package com.ralrorix.app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.ralrorix.app.ui.screens.StoreWebViewManager
import stubs.StubServer

/** Starts the stand-in server, points the app's base URL at it and launches MainActivity as the launcher would. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3000dp")
abstract class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    lateinit var server: StubServer
    var scenario: ActivityScenario<MainActivity>? = null
    val app: RalrorixApp get() = ApplicationProvider.getApplicationContext()
    val state: UiState get() = vm.state.value
    /**
     * Set in launch() from the activity's ViewModelProvider, so it is the screens' own instance;
     * using it before launch() throws.
     */
    lateinit var vm: AppViewModel

    @Before fun startServer() {
        server = StubServer().start()
        // The URL is saved and the client rebuilt before launch(), so the activity's first load
        // already goes to this server.
        app.container.settings.baseUrl = server.url
        app.container.rebuildClient()
    }

    @After fun stopServer() {
        scenario?.close()
        server.stop()
        // StoreWebViewManager is reached as an object, so without this its WebViews would carry
        // into the next test.
        StoreWebViewManager.clearAll()
    }

    fun launch() {
        compose.mainClock.autoAdvance = false
        // Closing the old scenario lets one test launch twice to check what survives a restart.
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { a ->
            vm = androidx.lifecycle.ViewModelProvider(a)[AppViewModel::class.java]
        }
        waitUntil { !state.loading }
        settle()
    }

    /** Runs the main looper and the Compose clock frame by frame until the condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        // The deadline is wall-clock time because requests to the server run on real threads that
        // the Compose clock does not drive.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition still false after 15 s; screen: ${screenTexts()}" }
            compose.mainClock.advanceTimeByFrame()
            // The sleep gives the server's and the app's background threads time between frames.
            Thread.sleep(5)
        }
    }

    private fun shown(text: String, substring: Boolean) =
        compose.onAllNodesWithText(text, substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /** Lets taps, navigation and recomposition run for a few frames. */
    fun settle() = repeat(60) {
        // Always runs a fixed 60 frames and never fails, so a result that is still missing shows
        // up only at the next wait or assertion.
        shadowOf(Looper.getMainLooper()).idle()
        compose.mainClock.advanceTimeByFrame()
    }

    fun waitText(text: String, substring: Boolean = true) = waitUntil { shown(text, substring) }

    /**
     * Exact match by default, unlike waitText; pass substring = true for labels that carry more
     * text, such as the variant buttons.
     */
    fun click(text: String, substring: Boolean = false) {
        waitText(text, substring)
        settle()
        node(text, substring).performClick()
        settle()
    }

    fun clickIcon(description: String) {
        compose.onAllNodesWithContentDescription(description, useUnmergedTree = true)[0].performClick()
        settle()
    }

    /** Types into the text field that shows this label or placeholder. */
    fun type(label: String, text: String) {
        // hasText also matches a field's current content, so a filled field is found by what it
        // holds. That is why BrowseTest types its second link under the first link's text.
        val field = hasSetTextAction() and hasText(label, substring = true)
        waitUntil { compose.onAllNodes(field).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(field).performTextReplacement(text)
        settle()
    }

    fun back() {
        scenario?.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        settle()
    }

    fun signIn() {
        vm.login("demo@example.com", "secret123") {}
        waitUntil { state.user != null }
    }

    fun SemanticsNodeInteraction.performClickAndSettle() { performClick(); settle() }

    /**
     * It neither waits nor settles: it lists exact matches in the unmerged tree, and the caller
     * picks one by index and settles afterwards.
     */
    fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextAndSettle(text: String) =
        onAllNodesWithText(text, useUnmergedTree = true)

    /** The clickable node that shows the text, else the first node that shows it. */
    fun node(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        // This search uses the merged tree, where a button carries its children's texts.
        val clickable = compose.onAllNodes(hasText(text, substring) and hasClickAction())
        return if (clickable.fetchSemanticsNodes().isNotEmpty()) clickable[0] else compose.onAllNodesWithText(text, substring)[0]
    }

    /** Every text on screen, top to bottom, as a person would read it. */
    fun screenTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            n.children.forEach(::walk)
        }
        // Fails when no window is shown instead of returning an empty list.
        compose.onAllNodes(isRoot()).fetchSemanticsNodes(atLeastOneRootRequired = true).forEach(::walk)
        return out.filter { it.isNotBlank() }
    }
}
