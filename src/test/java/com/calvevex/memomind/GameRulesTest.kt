/*
 * Plain JUnit checks, with no Android runtime, on MemoryGame's bonus card, move count, mismatch
 * lock and clock, on GameText's plural forms and language fallback, and on isRemoteVersionNewer.
 */
package com.calvevex.memomind

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GameRulesTest {
    private val game = MemoryGame()

    @Test
    fun bonusCardMatchesAloneAndTheWinCountsOnce() {
        // One face plus the bonus card gives three cards.
        game.newGame(listOf(7), hasBonusCard = true)
        val bonus = game.cards.single { it.bonus }
        assertEquals("match", game.flip(bonus.id))
        assertEquals(setOf(bonus.id), game.matched)
        val (first, second) = game.cards.filter { !it.bonus }
        assertEquals("flip", game.flip(first.id))
        assertEquals("match", game.flip(second.id))
        // Two moves in all: one for the bonus flip and one for the pair.
        assertEquals(2, game.moves)
        assertEquals(1, game.finishCount)
        // After the finish, flips return null and finishCount stays at 1.
        assertNull(game.flip(first.id))
        assertEquals(1, game.finishCount)
    }

    @Test
    fun mismatchLocksTheBoardAndTheClockRunsOnlyWhilePlaying() {
        game.newGame(listOf(1, 2))
        // The clock does not run before the first flip.
        game.tick()
        assertEquals(0, game.seconds)
        val first = game.cards[0]
        val other = game.cards.first { it.face != first.face }
        game.flip(first.id)
        game.tick()
        assertEquals("error", game.flip(other.id))
        game.tick()
        assertEquals(1, game.seconds)
        val rest = game.cards.filter { it.id != first.id && it.id != other.id }
        // While a mismatch is showing the board is locked and a flip returns null.
        assertNull(game.flip(rest[0].id))
        game.hideMismatch()
        for (face in game.cards.groupBy { it.face }.values) face.forEach { game.flip(it.id) }
        assertEquals(1, game.finishCount)
        // The clock stops once the board is finished.
        game.tick()
        assertEquals(1, game.seconds)
    }

    @Test
    fun moveCountPluralRules() {
        val arabic = GameText("ar")
        // Five counts covering the singular, dual and plural forms; 11 takes the same form as 1,
        // and 103 the same as 10.
        assertEquals("1 محاولة", arabic.moveCount(1))
        assertEquals("2 محاولتان", arabic.moveCount(2))
        assertEquals("10 محاولات", arabic.moveCount(10))
        assertEquals("11 محاولة", arabic.moveCount(11))
        assertEquals("103 محاولات", arabic.moveCount(103))
        assertEquals("1 coup", GameText("fr").moveCount(1))
        assertEquals("0 coups", GameText("fr").moveCount(0))
        // An unsupported code such as fr-CA falls back to English.
        assertEquals("Level 2 · 4 × 3", GameText("fr-CA").levelTitle(2, 4, 3))
    }

    @Test
    fun remoteVersionComparesPartsAsNumbers() {
        // Parts compare as numbers, so 10 beats 9; 1.0 against 1.0.0 is not newer, and a
        // non-numeric version is never newer.
        assertTrue(isRemoteVersionNewer("1.0.10", "1.0.9"))
        assertFalse(isRemoteVersionNewer("1.0", "1.0.0"))
        assertFalse(isRemoteVersionNewer("latest", "1.0"))
    }
}
