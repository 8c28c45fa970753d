/*
 * Keeps each level's best moves and seconds, the highest unlocked level, running totals and the
 * chosen language in a private SharedPreferences file. Every getter reads the file again, so the
 * object caches nothing and two instances always agree. recordWin is the only writer of scores and
 * totals: it puts every change into one editor and applies it asynchronously.
 */
package com.calvevex.memomind

import android.content.Context
import java.util.Locale

/**
 * Progress and the language choice, kept in SharedPreferences across restarts. A best of 0 moves
 * means the level was never completed.
 */
internal class GameProgress(context: Context) {
    private val preferences = context.getSharedPreferences("memo_progress", Context.MODE_PRIVATE)

    val unlocked: Int get() = preferences.getInt("unlocked", 1)
    /**
     * Completed is not stored; it counts the levels whose best moves are above 0.
     */
    val completed: Int get() = LEVELS.count { bestMoves(it.number) > 0 }
    val totalMoves: Int get() = preferences.getInt("total_moves", 0)
    val totalErrors: Int get() = preferences.getInt("total_errors", 0)
    val totalSeconds: Int get() = preferences.getInt("total_seconds", 0)

    /** On the first start the device's language, when the game has it. */
    var language: String
        get() = preferences.getString("language", null)
            ?: Locale.getDefault().language.takeIf { it == "ar" || it == "fr" } ?: "en"
        set(value) = preferences.edit().putString("language", value).apply()

    fun bestMoves(level: Int): Int = preferences.getInt("best_moves_$level", 0)

    fun bestSeconds(level: Int): Int = preferences.getInt("best_seconds_$level", 0)

    /** Fewer moves is better; with equal moves, less time. */
    fun recordWin(level: Int, moves: Int, errors: Int, seconds: Int) {
        val best = bestMoves(level)
        val editor = preferences.edit()
        // Example: with a stored best of 8 moves in 40 s, a win of 8 moves in 35 s replaces it,
        // while 9 moves in 10 s does not.
        if (best == 0 || moves < best || (moves == best && seconds < bestSeconds(level))) {
            editor.putInt("best_moves_$level", moves).putInt("best_seconds_$level", seconds)
        }
        // Unlocked never goes down and is capped at LEVELS.size, so winning level 5 of 5 leaves it
        // at 5; the totals grow on every win, even when the best is not beaten.
        editor.putInt("unlocked", maxOf(unlocked, minOf(level + 1, LEVELS.size)))
            .putInt("total_moves", totalMoves + moves)
            .putInt("total_errors", totalErrors + errors)
            .putInt("total_seconds", totalSeconds + seconds)
            .apply()
    }
}
