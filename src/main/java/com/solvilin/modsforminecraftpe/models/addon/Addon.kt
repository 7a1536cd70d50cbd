/*
 * A backend add-on, parcelable so screens can pass it to each other. favorite defaults to false
 * and is set for stored favourites.
 */
package com.solvilin.modsforminecraftpe.models.addon

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Addon(
    val id: Int,
    val name: String?,
    val description: String?,
    val category_id: Int?,
    val image: String?,
    val file: String?,
    val structure: String?,
    val downloads: Int?,
    val likes: Int?,
    val favorite: Boolean = false
) : Parcelable {
    /**
     * A null, empty or whitespace-only structure counts as none.
     */
    fun is_structure() = !structure.isNullOrBlank()
}
