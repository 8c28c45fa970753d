/*
 * Adapts an item-based key function into a lookup by list index.
 */
package com.calvevex.memomind

class GridItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
