package com.solvilin.modsforminecraftpe.screens.addon

// Default per-item lambda of items(): yields no value for any item.
object ItemsNullKey : (Any?) -> Any? {
    /**
     * Ignores its argument and returns null for every item, of any type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
