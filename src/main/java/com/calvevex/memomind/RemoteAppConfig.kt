/*
 * Holds the app settings read from the remote configuration, and decides whether a remote version
 * string is newer than the installed one by comparing their numeric parts.
 */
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
    val anyAdsEnabled: Boolean
        get() = banner.enabled || interstitial.enabled || appOpen.enabled
}

/**
 * Compare version parts numerically (e.g. 1.0.10 > 1.0.9).
 */
fun isRemoteVersionNewer(remote: String, installed: String): Boolean {
    fun parts(version: String): List<Long> =
        Regex("\\d+").findAll(version)
            .mapNotNull { it.value.toLongOrNull() }
            .toList()

    val remoteParts = parts(remote)
    val installedParts = parts(installed)
    // A version string with no digits at all is never reported as newer.
    if (remoteParts.isEmpty() || installedParts.isEmpty()) return false
    val size = maxOf(remoteParts.size, installedParts.size)
    for (i in 0 until size) {
        // Missing parts count as 0, so "1.2" equals "1.2.0"; for "1.0.10" against "1.0.9", the
        // first differing part is 10 > 9, which gives true.
        val remotePart = remoteParts.getOrElse(i) { 0L }
        val installedPart = installedParts.getOrElse(i) { 0L }
        if (remotePart != installedPart) return remotePart > installedPart
    }
    return false
}
