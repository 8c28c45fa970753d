/*
 * Runs a pair-matching card game whose fields are Compose snapshot state, so the UI can read them
 * directly, while only the class's own methods can change them. newGame builds and shuffles the
 * deck and resets the round. Each flip returns "flip", "match", "error" or null. An "error" locks
 * the board until hideMismatch is called. tick is meant to be called periodically to advance the
 * timer while a round is running.
 */
package com.calvevex.memomind

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class MemoryGame {
    var cards by mutableStateOf(emptyList<Card>())
        private set
    /**
     * Ids of face-up cards that are not yet matched, never more than two; after a mismatch both
     * ids stay here until hideMismatch.
     */
    var opened by mutableStateOf(emptySet<Int>())
        private set
    var matched by mutableStateOf(emptySet<Int>())
        private set
    var moves by mutableIntStateOf(0)
        private set
    var errors by mutableIntStateOf(0)
        private set
    /**
     * newGame does not reset this, so it counts every completed round for the lifetime of the
     * object.
     */
    var finishCount by mutableIntStateOf(0)
        private set
    /**
     * Set only by a mismatch; while true, flip ignores input and tick stops counting.
     */
    var locked by mutableStateOf(false)
        private set
    var started by mutableStateOf(false)
        private set
    var seconds by mutableIntStateOf(0)
        private set
    var lastResult by mutableStateOf<String?>(null)
        private set

    /**
     * Each face index goes into the deck twice, and the optional bonus card gets face 0; for
     * example, 3 faces plus a bonus gives 7 cards, whose ids 0..6 are assigned after shuffling, so
     * each id equals the card's list position.
     */
    fun newGame(faceResources: List<Int>, hasBonusCard: Boolean = false) {
        val deck = mutableListOf<Pair<Int, Boolean>>()
        for (i in faceResources.indices) {
            deck.add(Pair(i, false))
            deck.add(Pair(i, false))
        }
        if (hasBonusCard) {
            deck.add(Pair(0, true))
        }
        cards = deck.shuffled().mapIndexed { i, pair ->
            Card(
                id = i,
                face = if (pair.second) 0 else faceResources[pair.first % faceResources.size],
                bonus = pair.second
            )
        }
        opened = emptySet()
        matched = emptySet()
        moves = 0
        errors = 0
        seconds = 0
        locked = false
        started = false
        lastResult = null
    }

    fun tick() {
        // The timer only counts after the first flip, stops once every card is matched, and pauses
        // during a mismatch lock.
        if (started && matched.size < cards.size && !locked) {
            seconds += 1
        }
    }

    fun flip(id: Int): String? {
        // Taps while locked or on cards already face-up or matched are ignored and return null
        // without counting a move.
        if (locked || id in opened || id in matched) return null
        started = true
        val card = cards.first { it.id == id }
        // The bonus card scores a move and matches on its own without ever entering opened; if it
        // is the last card left, the round is finished.
        if (card.bonus) {
            moves += 1
            matched = matched + id
            lastResult = "match"
            if (matched.size == cards.size) finishCount += 1
            return "match"
        }
        opened = opened + id
        if (opened.size == 2) {
            moves += 1
            // Set.plus keeps insertion order, so first() is the card flipped earlier in this turn.
            val firstCard = cards.first { it.id == opened.first() }
            val secondCard = cards.first { it.id == id }
            return if (firstCard.face == secondCard.face) {
                matched = matched + opened
                opened = emptySet()
                lastResult = "match"
                if (matched.size == cards.size) finishCount += 1
                "match"
            } else {
                // Both mismatched cards stay face-up and the board is locked, so the UI can show
                // them; play resumes only after hideMismatch.
                errors += 1
                locked = true
                lastResult = "error"
                "error"
            }
        }
        lastResult = "flip"
        return "flip"
    }

    /**
     * Turns the face-up cards back down and unlocks the board; calling it when nothing is open
     * just clears the lock.
     */
    fun hideMismatch() {
        opened = emptySet()
        locked = false
    }
}
