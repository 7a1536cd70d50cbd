/*
 * Gives null as the content type for every index, after reading the element at that index.
 */
package com.solvilin.modsforminecraftpe.screens.addon

class IndexedItemsNullContentType(private val items: List<@JvmSuppressWildcards Any>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
