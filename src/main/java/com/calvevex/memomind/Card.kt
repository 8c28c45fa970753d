/*
 * Holds one card's id, face value and bonus flag, which defaults to false.
 */
package com.calvevex.memomind

data class Card(
    val id: Int,
    val face: Int,
    val bonus: Boolean = false,
)
