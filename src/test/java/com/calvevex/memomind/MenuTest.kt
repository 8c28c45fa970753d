/*
 * UI tests of the menu dialogs. After a clean win on level 1, Statistics and the level chooser
 * show the stored totals and best. The chooser must ignore the locked level 3 and switch to level
 * 2. Arabic must mirror the layout and survive a relaunch. About must show the configured version,
 * hide the privacy button without ads and open the developer site.
 */
package com.calvevex.memomind

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MenuTest {
    @get:Rule val server = ConfigServer()
    @get:Rule val compose = createEmptyComposeRule()
    private val english = GameText("en")

    private fun open(item: String) {
        compose.onNodeWithText("☰").performClick()
        compose.onNodeWithText(item).performClick()
    }

    /**
     * Label and value must be in one node, which ValueRow's merged semantics provides.
     */
    private fun assertRow(label: String, value: String) = compose.onNode(hasText(label) and hasText(value)).assertIsDisplayed()

    @Test
    fun afterAWinStatisticsAndTheChooserShowProgress() {
        val (_, activity) = launchGame()
        compose.playToWin(activity)
        compose.onNodeWithText(english.replay).performClick()
        open(english.statistics)
        assertRow(english.completedLevels, "1")
        assertRow(english.unlockedLevel, "2")
        // Three pairs with no mismatch take three moves.
        assertRow(english.totalMoves, "3")
        assertRow(english.totalErrors, "0")
        assertRow(english.totalTime, clock(activity.progress.totalSeconds))
        compose.onNodeWithText(english.close).performClick()

        open(english.chooseLevel)
        val best = english.bestScore(3, clock(activity.progress.bestSeconds(1)))
        assertRow(english.levelTitle(1, 3, 2), "${english.levelDone} · $best")
        // Level 3 is still locked, so the click leaves the level at 1.
        compose.onNode(hasText(english.levelTitle(3, 5, 3)) and hasClickAction()).performClick()
        assertEquals(1, activity.level.number)
        compose.onNode(hasText(english.levelTitle(2, 4, 3)) and hasClickAction()).performClick()
        assertEquals(2, activity.level.number)
        compose.onNodeWithText(english.levelTitle(2, 4, 3)).assertIsDisplayed()
    }

    @Test
    fun arabicSwitchesEveryWordRightToLeftAndIsKept() {
        val (scenario, _) = launchGame()
        open(english.language)
        compose.onNodeWithText("العربية").performClick()
        val arabic = GameText("ar")
        compose.onNodeWithText(arabic.languageTitle).assertIsDisplayed()
        val menu = compose.onNodeWithText("☰").getBoundsInRoot()
        val title = compose.onNodeWithText(arabic.title).getBoundsInRoot()
        // In right-to-left order the menu icon sits left of the title.
        assertTrue(menu.left < title.left)
        scenario.close()
        // The relaunch reads the stored language and shows the Arabic title.
        launchGame()
        compose.onNodeWithText(arabic.title).assertIsDisplayed()
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheDeveloperSite() {
        server.status = 200
        server.body = """{"current_version": "1.0"}"""
        val (_, activity) = launchGame()
        compose.waitUntil(5_000) { activity.config != null }
        open(english.about)
        assertRow(english.aboutVersion, "1.0")
        // The config enables no ad unit, so the privacy button must be absent.
        compose.onNodeWithText(english.adPrivacy).assertDoesNotExist()
        compose.onNodeWithText(english.developerSite).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The site must come from the About screen's constant, opened as a view intent.
        assertEquals("https://calvevex.example", intent.dataString)
    }
}
