/*
 * Supplies a key function that returns null for any item.
 */
package com.calvevex.memomind

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
