/*
 * Turns a key function of index and item into one of index alone by reading the item at that
 * index.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

class ServerItemKey(private val key: (Int, Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
