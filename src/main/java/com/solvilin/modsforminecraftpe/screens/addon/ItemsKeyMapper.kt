/*
 * Turns a list index into a key by applying the function to the element alone, ignoring the index.
 */
package com.solvilin.modsforminecraftpe.screens.addon

class ItemsKeyMapper(
    private val key: (@JvmSuppressWildcards Any) -> Any,
    private val items: List<@JvmSuppressWildcards Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
