/*
 * Turns an item-based content type function into a lookup by list index.
 */
package com.calvevex.memomind

class GridItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
