/*
 * The manual video for a category, as returned by the manual endpoint.
 */
package com.solvilin.modsforminecraftpe.models

data class Manual(val category_id: Int, val video: String?)
