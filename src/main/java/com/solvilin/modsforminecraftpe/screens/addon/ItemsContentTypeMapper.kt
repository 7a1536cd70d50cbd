/*
 * Turns a list index into a content type by applying the supplied function to that element.
 */
package com.solvilin.modsforminecraftpe.screens.addon

class ItemsContentTypeMapper(
    private val contentType: (@JvmSuppressWildcards Any) -> Any,
    private val items: List<@JvmSuppressWildcards Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any {
        return contentType(items[index])
    }
}
