/*
 * Loads four sound effects into a SoundPool at construction and plays them by name. Loading
 * finishes asynchronously. play stays silent for unknown names and for sounds that are not loaded
 * yet or failed to load.
 */
package com.calvevex.memomind

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import java.util.Collections

internal class GameSounds(context: Context) {
    private val pool = SoundPool.Builder()
        .setMaxStreams(5)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build(),
        )
        .build()
    /**
     * The load listener fills this set and play reads it.
     */
    private val ready = Collections.synchronizedSet(mutableSetOf<Int>())
    init {
        // Status 0 means success, so failed loads never become ready. Because this init block runs
        // before ids is initialized, the listener is in place before any load starts.
        pool.setOnLoadCompleteListener { _, id, status -> if (status == 0) ready.add(id) }
    }
    private val ids = mapOf(
        "flip" to pool.load(context, R.raw.sfx_flip, 1),
        "error" to pool.load(context, R.raw.sfx_wrong, 1),
        "match" to pool.load(context, R.raw.sfx_match, 1),
        "win" to pool.load(context, R.raw.sfx_win, 1),
    )

    fun play(effect: String) {
        val id = ids[effect] ?: return
        if (!ready.contains(id)) return
        // Flip plays much quieter than the other effects.
        val volume = if (effect == "flip") 0.14f else 0.72f
        // Plays at priority 1 with no loop and at normal rate.
        pool.play(id, volume, volume, 1, 0, 1f)
    }

    fun release() = pool.release()
}
