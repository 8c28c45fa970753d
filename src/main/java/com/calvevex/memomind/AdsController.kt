/*
 * Loads, keeps and shows one interstitial ad and one app-open ad, each set up from
 * RemoteAppConfig. configure must run first: it records the current ad ids, writes the schedule to
 * SharedPreferences and starts a preload. The show paths return early unless the settings they are
 * given carry the same id. A unit shows only after its interval has passed since its last show, or
 * since it was enabled if it has never shown. Each load callback checks that its id is still
 * current, so results for a replaced or disabled unit are dropped.
 */
package com.calvevex.memomind

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.concurrent.TimeUnit

internal class AdsController(context: Context) {
    private val appContext = context.applicationContext
    /**
     * Per unit, the file keeps the id, the enable flag, the "since" time and the last-shown time,
     * so the schedule survives app restarts.
     */
    private val preferences = appContext.getSharedPreferences("memo_ad_schedule", Context.MODE_PRIVATE)
    private var interstitial: InterstitialAd? = null
    private var appOpen: AppOpenAd? = null
    /**
     * Null means the unit is disabled; load callbacks and show calls compare against this value.
     */
    private var interstitialId: String? = null
    private var appOpenId: String? = null
    /**
     * Keeps a second request from starting while one is still pending.
     */
    private var interstitialLoading = false
    private var appOpenLoading = false

    fun configure(config: RemoteAppConfig) {
        configureInterstitial(config.interstitial)
        configureAppOpen(config.appOpen)
    }

    private fun configureInterstitial(settings: AdUnitSettings) {
        // Writing enabled=false here is what makes a later re-enable restart the "since" clock.
        // The last-shown time is left in place.
        if (!settings.enabled || settings.adId.isBlank()) {
            interstitialId = null; interstitial = null; interstitialLoading = false
            preferences.edit().putBoolean("interstitial_enabled", false).apply(); return
        }
        // A new ad id, or re-enabling a previously disabled unit, restarts the "since" clock. This
        // delays the first show by a full interval. Keeping the same id while enabled keeps the
        // old clock, across restarts too, as the id is kept in the preferences.
        if (interstitialId != settings.adId) {
            // Drops any ad loaded for the old id and clears the loading flag so the new id can
            // load at once; the old request's callback is then ignored.
            interstitialId = settings.adId; interstitial = null; interstitialLoading = false
        }
        if (preferences.getString("interstitial_id", null) != settings.adId || !preferences.getBoolean("interstitial_enabled", false)) {
            preferences.edit().putString("interstitial_id", settings.adId).putLong("interstitial_since", System.currentTimeMillis()).apply()
        }
        preferences.edit().putBoolean("interstitial_enabled", true).apply()
        if (interstitial == null && !interstitialLoading) loadInterstitial(settings.adId)
    }

    private fun configureAppOpen(settings: AdUnitSettings) {
        if (!settings.enabled || settings.adId.isBlank()) {
            appOpenId = null; appOpen = null; appOpenLoading = false
            preferences.edit().putBoolean("app_open_enabled", false).apply(); return
        }
        if (appOpenId != settings.adId) {
            appOpenId = settings.adId; appOpen = null; appOpenLoading = false
        }
        // Follows the same clock rule as the interstitial.
        if (preferences.getString("app_open_id", null) != settings.adId || !preferences.getBoolean("app_open_enabled", false)) {
            preferences.edit().putString("app_open_id", settings.adId).putLong("app_open_since", System.currentTimeMillis()).apply()
        }
        preferences.edit().putBoolean("app_open_enabled", true).apply()
        if (appOpen == null && !appOpenLoading) loadAppOpen(settings.adId)
    }

    private fun loadInterstitial(adId: String) {
        // Skips the call if a load is already pending or adId is no longer the current unit.
        if (interstitialLoading || interstitialId != adId) return
        interstitialLoading = true
        InterstitialAd.load(appContext, adId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            // If the id changed while loading, the result is discarded and the loading flag is
            // left as configure reset it.
            override fun onAdLoaded(ad: InterstitialAd) { if (interstitialId == adId) { interstitialLoading = false; interstitial = ad } }
            override fun onAdFailedToLoad(error: LoadAdError) { if (interstitialId == adId) { interstitialLoading = false; interstitial = null } }
        })
    }

    private fun loadAppOpen(adId: String) {
        if (appOpenLoading || appOpenId != adId) return
        appOpenLoading = true
        AppOpenAd.load(appContext, adId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) { if (appOpenId == adId) { appOpenLoading = false; appOpen = ad } }
            override fun onAdFailedToLoad(error: LoadAdError) { if (appOpenId == adId) { appOpenLoading = false; appOpen = null } }
        })
    }

    /**
     * Returns true only when an ad was shown. It returns false when the unit is off, the id is
     * stale, it is too early, or no ad is ready; in that last case it also starts a load.
     */
    fun showInterstitialAtLevelChange(activity: Activity, settings: AdUnitSettings): Boolean {
        if (!settings.enabled || settings.adId.isBlank() || settings.adId != interstitialId) return false
        val now = System.currentTimeMillis()
        // If no "since" is stored, defaulting to now gives an elapsed time of 0, so nothing shows
        // yet.
        val since = preferences.getLong("interstitial_since", now)
        val last = preferences.getLong("interstitial_last_shown", 0L)
        val base = if (last > 0L) last else since
        // Zero or negative minutes count as 1. For example, intervalMinutes 0 gives 60000 ms; with
        // no last show and "since" 30000 ms ago, 30000 < 60000, so it returns false.
        val interval = TimeUnit.MINUTES.toMillis(settings.intervalMinutes.coerceAtLeast(1).toLong())
        if (now - base < interval) return false
        val ad = interstitial ?: run { loadInterstitial(settings.adId); return false }
        // Clearing the ad before showing keeps it from being shown twice. Last-shown is recorded
        // now, even if the show later fails.
        interstitial = null
        preferences.edit().putLong("interstitial_last_shown", now).apply()
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            // Whether dismissed or failed, the next ad is preloaded, provided this id is still
            // current.
            override fun onAdDismissedFullScreenContent() { loadInterstitial(settings.adId) }
            override fun onAdFailedToShowFullScreenContent(error: AdError) { loadInterstitial(settings.adId) }
        }
        ad.show(activity); return true
    }

    /**
     * Uses the same gating as the interstitial, but last-shown is written only once the ad has
     * actually shown, so a failed show does not restart the interval.
     */
    fun onAppForegrounded(activity: Activity, settings: AdUnitSettings) {
        if (!settings.enabled || settings.adId.isBlank() || settings.adId != appOpenId) return
        val now = System.currentTimeMillis()
        val since = preferences.getLong("app_open_since", now)
        val last = preferences.getLong("app_open_last_shown", 0L)
        val base = if (last > 0L) last else since
        val interval = TimeUnit.MINUTES.toMillis(settings.intervalMinutes.coerceAtLeast(1).toLong())
        if (now - base < interval) return
        val ad = appOpen ?: run { loadAppOpen(settings.adId); return }
        appOpen = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                preferences.edit().putLong("app_open_last_shown", System.currentTimeMillis()).apply()
            }
            override fun onAdDismissedFullScreenContent() { loadAppOpen(settings.adId) }
            override fun onAdFailedToShowFullScreenContent(error: AdError) { loadAppOpen(settings.adId) }
        }
        ad.show(activity)
    }
}
