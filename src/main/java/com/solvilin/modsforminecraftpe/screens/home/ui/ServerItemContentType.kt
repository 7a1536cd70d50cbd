/*
 * Gives every index a null content type, because let replaces any non-null item with null.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

class ServerItemContentType(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return items[index]?.let { null }
    }
}
