/*
 * Holds fixed Compose colors as values on a singleton object, grouped by role, which screens read
 * directly; none of them change at runtime.
 */
package com.calvevex.memomind

import androidx.compose.ui.graphics.Color

/**
 * Colors used across MemoMind's UI.
 */
object MemoMindPalette {
    // Brand and header hierarchy
    val primary = Color(0xFF43218A)
    val deepPurple = Color(0xFF29115E)
    val cardGlow = Color(0xFF51309A)
    val headerStart = Color(0xFF382078)
    val headerEnd = Color(0xFF5531A1)

    // Text hierarchy
    val ink = Color(0xFF252039)
    val label = Color(0xFF746D81)
    val muted = Color(0xFF817991)
    val mutedStrong = Color(0xFF766C8B)
    val footer = Color(0xFF85799B)

    // Surface hierarchy
    val backgroundTop = Color(0xFFF8F5FF)
    val backgroundMiddle = Color(0xFFF0EAFB)
    val backgroundBottom = Color(0xFFE3D8F8)
    val surface = Color(0xFFFBF9FF)
    val surfaceSoft = Color(0xFFFBFAFE)
    val surfaceTint = Color(0xFFF1ECF9)

    // Stroke hierarchy
    val outline = Color(0xFFE5DDF1)
    val outlineStrong = Color(0xFFE4DBF2)
    val divider = Color(0xFFE9E3F1)

    // Interactive and overlay treatments
    val control = Color(0xFF24232D)
    /**
     * The menu and dialog scrims share one RGB base and differ only in the alpha byte (0x33 vs
     * 0x66), so dialogs dim the screen more; the update scrim at 0xCC is the most opaque.
     */
    val menuScrim = Color(0x330F0A1D)
    val dialogScrim = Color(0x660F0A1D)
    val updateScrim = Color(0xCC160B31)

    // Bonus card
    val bonusStart = Color(0xFFFFF1B8)
    val bonusMiddle = Color(0xFFFFD76A)
    val bonusIcon = Color(0xFFFFA800)
    val bonusText = Color(0xFF8D5B00)

    /**
     * Alias of Compose's Color.White so callers can take every color from this object.
     */
    val white = Color.White
}
