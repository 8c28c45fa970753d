/*
 * Robolectric tests for AdsController's interstitial schedule, kept in the memo_ad_schedule
 * preferences, and for MainActivity's banner and app-open ads against a ConfigServer rule. Instead
 * of waiting, they write timestamps ten minutes in the past into the schedule, and they idle the
 * main looper so started ad loads finish. Together they check the interval clock, the effect of
 * each show, restarts, changed ids, and disabled or blank units.
 */
package com.calvevex.memomind

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AdsTest {
    @get:Rule val server = ConfigServer()
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val schedule = context.getSharedPreferences("memo_ad_schedule", Context.MODE_PRIVATE)
    private val activity = Robolectric.buildActivity(Activity::class.java).get()
    private val ads = AdsController(context)
    /**
     * 600 000 ms is ten minutes, longer than any interval used here, which are one and three
     * minutes.
     */
    private val longAgo = System.currentTimeMillis() - 600_000

    private fun configure(interstitial: AdUnitSettings, controller: AdsController = ads) =
        controller.configure(RemoteAppConfig("", "", "", false, AdUnitSettings(), interstitial, AdUnitSettings()))

    private fun show(settings: AdUnitSettings, controller: AdsController = ads) =
        controller.showInterstitialAtLevelChange(activity, settings)

    private fun loadAds() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun interstitialWaitsAFullIntervalThenEachShowBlocksTheNext() {
        val unit = AdUnitSettings(true, "int-1", 3)
        configure(unit)
        loadAds()
        // Configuring starts the interval clock now, so the first show fails even with an ad
        // loaded.
        assertFalse(show(unit))
        // Backdating since makes the full interval look elapsed.
        schedule.edit().putLong("interstitial_since", longAgo).apply()
        assertTrue(show(unit))
        assertTrue(schedule.getLong("interstitial_last_shown", 0) > longAgo)
        loadAds()
        // The show just made set last_shown to now, which blocks the next show even after a fresh
        // load.
        assertFalse(show(unit))
        schedule.edit().putLong("interstitial_last_shown", longAgo).apply()
        assertTrue(show(unit))
    }

    @Test
    fun noCachedAdStartsALoadAndShowsNothing() {
        val unit = AdUnitSettings(true, "int-1", 1)
        configure(unit)
        schedule.edit().putLong("interstitial_since", longAgo).apply()
        // With nothing loaded, show returns false and leaves last_shown untouched; the load it
        // starts lets the show after the idle succeed.
        assertFalse(show(unit))
        assertEquals(0L, schedule.getLong("interstitial_last_shown", 0))
        loadAds()
        assertTrue(show(unit))
    }

    @Test
    fun restartWithTheSameUnitKeepsTheClock() {
        val unit = AdUnitSettings(true, "int-1", 1)
        configure(unit)
        schedule.edit().putLong("interstitial_since", longAgo).apply()
        // A new controller with the same unit reads the backdated since from preferences and can
        // show at once.
        val restarted = AdsController(context)
        configure(unit, restarted)
        loadAds()
        assertTrue(show(unit, restarted))
    }

    @Test
    fun newAdIdRestartsTheClockAndDisabledOrBlankUnitsNeverShow() {
        configure(AdUnitSettings(true, "int-1", 1))
        schedule.edit().putLong("interstitial_since", longAgo).apply()
        val replaced = AdUnitSettings(true, "int-2", 1)
        // A new ad id resets since to now, discarding the backdated value.
        configure(replaced)
        loadAds()
        assertFalse(show(replaced))
        // Settings that differ from the configured unit do not show either.
        assertFalse(show(AdUnitSettings(true, "int-1", 1)))
        // A disabled unit and a blank id never show, even with the clock backdated.
        for (off in listOf(AdUnitSettings(false, "int-3", 1), AdUnitSettings(true, " ", 1))) {
            configure(off)
            schedule.edit().putLong("interstitial_since", longAgo).apply()
            loadAds()
            assertFalse(show(off))
        }
    }

    /**
     * Walks the view tree recursively and collects every AdView.
     */
    private fun banners(view: View): List<AdView> = when (view) {
        is AdView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { banners(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun mainActivityShowsTheBannerAndTheAdsOnTheirSchedule() {
        server.status = 200
        server.body = """{"banner_ads": {"enabled": true, "ad_id": "banner-1"},
            "interstitial_ads": {"enabled": true, "ad_id": "int-1", "interval_minutes": 1},
            "app_open_ads": {"enabled": true, "ad_id": "open-1", "interval_minutes": 1}}"""
        // Both timestamps are backdated so each ad is due at its first chance.
        schedule.edit().putLong("interstitial_last_shown", longAgo).putLong("app_open_last_shown", longAgo).apply()
        val (scenario, main) = launchGame()
        compose.waitUntil(5_000) { main.config != null }
        compose.waitForIdle()
        assertEquals("banner-1", banners(main.window.decorView).single().text)
        // Dropping to CREATED and back to RESUMED passes through onStart, which triggers the
        // app-open ad.
        scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        assertTrue(schedule.getLong("app_open_last_shown", 0) > longAgo)

        compose.playToWin(main)
        compose.onNodeWithText(main.text.nextLevel).performClick()
        val shown = schedule.getLong("interstitial_last_shown", 0)
        assertTrue(shown > longAgo)
        // Changing level again right away must not update last_shown, because the interval has
        // restarted.
        main.changeLevel(LEVELS[0])
        assertEquals(shown, schedule.getLong("interstitial_last_shown", 0))

        compose.onNodeWithText("☰").performClick()
        compose.onNodeWithText(main.text.about).performClick()
        // The privacy button exists because ads are enabled; the click only has to complete.
        compose.onNodeWithText(main.text.adPrivacy).performClick()
    }

    @Test
    fun bannerWithABlankIdIsAbsent() {
        server.status = 200
        // A blank id leaves the banner out, so the view tree holds no AdView.
        server.body = """{"banner_ads": {"enabled": true, "ad_id": " "}}"""
        val (_, main) = launchGame()
        compose.waitUntil(5_000) { main.config != null }
        compose.waitForIdle()
        assertTrue(banners(main.window.decorView).isEmpty())
    }
}
