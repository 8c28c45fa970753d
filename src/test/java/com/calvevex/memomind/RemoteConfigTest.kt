/*
 * Tests, under Robolectric, how the app uses the remote config that the ConfigServer rule serves.
 * A newer version brings up an update overlay, whose download button opens the update URL and
 * whose skip button closes it, and a forced update offers no skip. RemoteAppConfigLoader parses
 * the JSON and gives null on bad input. Each test sets server.status and server.body before it
 * launches or loads, because the server answers with whatever they hold when the request arrives.
 */
package com.calvevex.memomind

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class RemoteConfigTest {
    @get:Rule val server = ConfigServer()
    @get:Rule val compose = createEmptyComposeRule()
    private val english = GameText("en")

    /**
     * Polls for up to five seconds until the update-available text appears, so that no assertion
     * runs before the fetched config reaches the screen.
     */
    private fun showUpdate(forceUpdate: Boolean): MainActivity {
        server.status = 200
        server.body = """{"app_name": "Memo Mind", "current_version": "1.2.0",
            "update_url": "https://calvevex.example/update", "force_update": $forceUpdate}"""
        val (_, activity) = launchGame()
        compose.waitUntil(5_000) { compose.onAllNodesWithText(english.updateAvailable).fetchSemanticsNodes().isNotEmpty() }
        return activity
    }

    @Test
    fun newerVersionShowsTheOverlayThatDownloadsOrSkips() {
        val activity = showUpdate(forceUpdate = false)
        compose.onNode(hasText(english.currentVersion) and hasText("1.0")).assertIsDisplayed()
        compose.onNode(hasText(english.newVersion) and hasText("1.2.0")).assertIsDisplayed()
        compose.onNodeWithText(english.downloadUpdate).performClick()
        // nextStartedActivity is the intent the download click started, and its data must be
        // exactly the config's update_url.
        assertEquals("https://calvevex.example/update", shadowOf(activity).nextStartedActivity.dataString)
        compose.onNodeWithText(english.skipUpdate).performClick()
        compose.onNodeWithText(english.updateAvailable).assertDoesNotExist()
    }

    @Test
    fun forcedUpdateCannotBeSkipped() {
        showUpdate(forceUpdate = true)
        compose.onNodeWithText("Memo Mind").assertIsDisplayed()
        // With force_update true the skip button must be absent, not just disabled.
        compose.onNodeWithText(english.skipUpdate).assertDoesNotExist()
    }

    @Test
    fun loaderParsesTheConfigAndGivesNullOnFailure() = runBlocking {
        server.status = 200
        server.body = """{"app_name": "Memo", "current_version": " 2.0 ", "update_url": "u", "force_update": true,
            "banner_ads": {"enabled": true, "ad_id": " b "}, "interstitial_ads": {"enabled": true, "ad_id": "i", "interval_minutes": -3}}"""
        // Shows the normalising the loader must do: " 2.0 " becomes "2.0", " b " becomes "b", an
        // interval_minutes of -3 becomes 0, and a section the JSON lacks becomes AdUnitSettings().
        val expected = RemoteAppConfig(
            "Memo", "2.0", "u", true, AdUnitSettings(true, "b"), AdUnitSettings(true, "i", 0), AdUnitSettings()
        )
        assertEquals(expected, RemoteAppConfigLoader.load())
        // A lone "{" is malformed JSON, so the loader must give null rather than throw.
        server.body = "{"
        assertNull(RemoteAppConfigLoader.load())
        // A 500 status must give null even though "{}" would parse.
        server.status = 500
        server.body = "{}"
        assertNull(RemoteAppConfigLoader.load())
    }
}
