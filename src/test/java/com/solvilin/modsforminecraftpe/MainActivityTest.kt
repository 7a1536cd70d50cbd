/*
 * Checks MainActivity's start flow. The age screen comes first, and its policy link opens info's
 * page once info has loaded. Confirming leads to the home tabs, and the confirmation survives a
 * recreation. Pushes raise the activity's count. NewVersionTest reuses the harness with info
 * naming version 2 to reach the update screen.
 */
package com.solvilin.modsforminecraftpe

import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.solvilin.modsforminecraftpe.screens.start.AgeScreenContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {
    @Test
    fun ageScreenFirstThenHomeWithTranslatedTitle() {
        waitFor("Укажите ваш возраст")
        // The policy link needs info, so the test waits until the repository's info flow has
        // replayed a value.
        rule.waitUntil(10_000) { rule.activity.repository.info.replayCache.firstOrNull() != null }
        click("Нажимая", substring = true)
        assertEquals(
            "https://example.com/privacy-mods.html",
            shadowOf(rule.activity).nextStartedActivity?.dataString
        )
        click("Подтвердить")
        waitFor("Mods")
        waitFor("Textures")
        // "Home" is translated by the backend's texts.
        waitFor("Главная")
    }

    @Test
    fun policyOpensNothingBeforeInfoLoads() {
        noAppsForIntents()
        // Renders AgeScreenContent directly with null arguments, so no info exists when the policy
        // link is tapped.
        rule.runOnUiThread { rule.activity.setContent { AgeScreenContent(null, {}, Modifier, rule.activity, null) } }
        click("Нажимая", substring = true)
        assertNull(shadowOf(rule.activity).nextStartedActivity)
    }

    @Test
    fun nextStartSkipsAgeScreen() {
        passAge()
        // recreate() destroys and rebuilds the activity; the confirmation must persist, so home
        // shows without the confirm button.
        rule.activityRule.scenario.recreate()
        waitFor("Mods")
        assertTrue(rule.onAllNodesWithText("Подтвердить").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun pushesRaiseTheCount() {
        passAge()
        rule.onNodeWithContentDescription("menu").performClick()
        click("Избранное")
        assertEquals(1, rule.activity.count)
    }
}

class NewVersionTest : AppTest() {
    /**
     * 2 is above the app's own version 1, so confirming the age leads to the update screen.
     */
    override val infoVersion = 2

    @Test
    fun newVersionScreenShowsToastWithoutStore() {
        noAppsForIntents()
        click("Подтвердить")
        waitFor("A new version is available")
        click("Update")
        assertEquals("App not found", ShadowToast.getTextOfLatestToast())
    }
}
