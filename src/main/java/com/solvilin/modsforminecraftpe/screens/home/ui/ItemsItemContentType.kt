package com.solvilin.modsforminecraftpe.screens.home.ui

class ItemsItemContentType<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read only for its bounds check; no content type is used
        @Suppress("UNUSED_VARIABLE")
        val item = items[index]
        // Always null, so every item shares one content type.
        return null
    }
}
