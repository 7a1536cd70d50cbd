/*
 * Provides the shared UI-test harness. The order-0 rule starts BackendServer on base_url's port
 * and sets info's version before the order-1 compose rule launches MainActivity, so the activity's
 * first requests already reach a running server. Subclasses override infoVersion to steer the
 * app's version check. The helpers wait for a node before acting on it, because the backend's
 * answers arrive asynchronously.
 */
package com.solvilin.modsforminecraftpe

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import backend.BackendServer
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI

// Runs MainActivity under Robolectric against the backend stand-in, listening on base_url's port.
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: BackendServer

    // The app version the backend's info names; the app's own is 1.
    open val infoVersion = 1

    @get:Rule(order = 0)
    val backendRule = object : ExternalResource() {
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            backend = BackendServer.start(URI(app.getString(R.string.base_url)).port)
            // BackendServer.start hands back the JVM's single server, so this edit lands on shared
            // data and replaces whatever version an earlier test class set.
            backend.data.getAsJsonObject("info").addProperty("version", infoVersion)
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Polls for up to 10 s until at least one node shows the text, or only contains it when
     * substring is true; a timeout fails the test.
     */
    fun waitFor(text: String, substring: Boolean = false) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun click(text: String, substring: Boolean = false) {
        waitFor(text, substring)
        // Clicks the first of possibly several matches in tree order, then waits for idle so the
        // next lookup sees the resulting screen.
        rule.onAllNodesWithText(text, substring)[0].performClick()
        rule.waitForIdle()
    }

    // Unhandled intents throw from now on, as on a device without an app for them.
    fun noAppsForIntents() = shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)

    // Confirms the age screen, then waits for the home screen's tabs.
    fun passAge() {
        click("Подтвердить")
        waitFor("Mods")
    }
}
