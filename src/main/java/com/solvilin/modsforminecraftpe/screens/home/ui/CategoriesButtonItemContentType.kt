package com.solvilin.modsforminecraftpe.screens.home.ui

import com.solvilin.modsforminecraftpe.models.RootCategory

class CategoriesButtonItemContentType(
    private val items: List<RootCategory>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read only for its bounds check; no content type is used
        @Suppress("UNUSED_VARIABLE")
        val item = items[index]
        // Every item reports the same null content type.
        return null
    }
}
