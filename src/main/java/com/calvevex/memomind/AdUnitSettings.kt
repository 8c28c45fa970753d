/*
 * Holds one ad unit's settings; the defaults leave it disabled and ignored.
 */
package com.calvevex.memomind

data class AdUnitSettings(
    val enabled: Boolean = false,
    val adId: String = "",
    val intervalMinutes: Int = 0,
)
