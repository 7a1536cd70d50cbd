/*
 * A server tag; its id is the value sent as the tag filter of the servers endpoint.
 */
package com.solvilin.modsforminecraftpe.models.servers

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Tag(val id: Int, val name: String?) : Parcelable
