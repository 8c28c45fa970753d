/*
 * Plays level 1 to the win through the real UI with one deliberate mismatch. It checks the
 * dialog's move count, moves on to level 2 and confirms its 12 cards. A fresh launch then resumes
 * at level 2 from the stored unlocked level.
 */
package com.calvevex.memomind

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule val server = ConfigServer()
    @get:Rule val compose = createEmptyComposeRule()
    private val english = GameText("en")

    @Test
    fun playsLevelOneToTheWinThenLevelTwoAndKeepsProgress() {
        val (scenario, activity) = launchGame()
        compose.onNodeWithText(english.levelTitle(1, 3, 2)).assertIsDisplayed()
        compose.playToWin(activity, mismatch = true)
        compose.onNodeWithText(english.wellDone).assertIsDisplayed()
        // Three pairs plus one mismatch make four moves.
        compose.onNodeWithText(english.moveCount(4), substring = true).assertIsDisplayed()
        assertEquals(1, activity.game.errors)
        compose.onNodeWithText(english.nextLevel).performClick()
        compose.onNodeWithText(english.levelTitle(2, 4, 3)).assertIsDisplayed()
        assertEquals(12, activity.game.cards.size)
        scenario.close()

        // The new activity reads unlocked 2 from preferences and deals level 2.
        launchGame()
        compose.onNodeWithText(english.levelTitle(2, 4, 3)).assertIsDisplayed()
    }
}
