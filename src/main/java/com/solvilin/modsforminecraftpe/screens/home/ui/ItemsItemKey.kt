/*
 * Generic key adapter: it looks up the item at the index, then calls the supplied key function
 * with both.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

class ItemsItemKey<T>(
    private val key: (index: Int, item: T) -> Any,
    private val items: List<T>,
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
