/*
 * Fetches a JSON configuration over HTTP on the IO dispatcher and maps it into RemoteAppConfig,
 * filling in defaults for missing keys. Any failure, whether a network error, a non-2xx status or
 * malformed JSON, makes load return null instead of throwing, so callers only need a null check.
 */
package com.calvevex.memomind

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object RemoteAppConfigLoader {
    private const val CONFIG_URL = "https://config.example/h5-memory-mind-data.json"

    suspend fun load(): RemoteAppConfig? = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            // A JVM system property, when set, replaces the built-in address.
            val url = URL(System.getProperty("memomind.config_url") ?: CONFIG_URL)
            connection = (url.openConnection() as HttpURLConnection).apply {
                connectTimeout = 8_000
                readTimeout = 8_000
                requestMethod = "GET"
                setRequestProperty("Accept", "application/json")
                setRequestProperty("Cache-Control", "no-cache")
            }
            val code = connection.responseCode
            // Non-2xx responses give null rather than an attempt to parse an error body.
            if (code !in 200..299) return@withContext null
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            // Invalid JSON throws here, and the catch below turns that into null.
            val root = JSONObject(body)
            RemoteAppConfig(
                appName = root.optString("app_name", "Memo Mind"),
                currentVersion = root.optString("current_version", "").trim(),
                updateUrl = root.optString("update_url", "").trim(),
                forceUpdate = root.optBoolean("force_update", false),
                banner = parseAdSettings(root, "banner_ads"),
                interstitial = parseAdSettings(root, "interstitial_ads"),
                appOpen = parseAdSettings(root, "app_open_ads"),
            )
        } catch (_: Exception) {
            null
        } finally {
            // Runs on the success, early-return and exception paths alike, so the connection is
            // always released.
            connection?.disconnect()
        }
    }

    private fun parseAdSettings(root: JSONObject, key: String): AdUnitSettings {
        // A missing or non-object entry produces disabled settings with an empty id and interval
        // 0.
        val obj = root.optJSONObject(key) ?: JSONObject()
        return AdUnitSettings(
            enabled = obj.optBoolean("enabled", false),
            adId = obj.optString("ad_id", "").trim(),
            intervalMinutes = obj.optInt("interval_minutes", 0).coerceAtLeast(0),
        )
    }
}
