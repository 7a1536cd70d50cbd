/*
 * Turns a list index into a key by passing both the index and its element to the key function.
 */
package com.solvilin.modsforminecraftpe.screens.addon

class IndexedItemsKeyMapper(
    private val key: (Int, @JvmSuppressWildcards Any) -> Any,
    private val items: List<@JvmSuppressWildcards Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
