package com.calvevex.memomind

data class RemoteAppConfig(
    val appName: String,
    val currentVersion: String,
    val updateUrl: String,
    val forceUpdate: Boolean,
    val banner: AdUnitSettings,
    val interstitial: AdUnitSettings,
    val appOpen: AdUnitSettings,
) {
    /**
     * True when the remote config enables at least one ad format.
     */
    val anyAdsEnabled: Boolean
        get() = banner.enabled || interstitial.enabled || appOpen.enabled
}
