/*
 * Grid level: columns × rows cards halved downward into pairs, so 3×3 gives 4 pairs plus a bonus
 * card.
 */
package com.calvevex.memomind

internal data class Level(
    val number: Int,
    val columns: Int,
    val rows: Int,
    val challengePairs: Int = 0
) {
    val totalCards: Int get() = columns * rows
    val pairs: Int get() = totalCards / 2
    val hasBonusCard: Boolean get() = totalCards % 2 != 0
}
