/*
 * A game server from the backend with its address, online and maximum players, version, likes and
 * tags. It is parcelable so screens can pass it to each other.
 */
package com.solvilin.modsforminecraftpe.models.servers

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Server(
    val id: Int,
    val name: String?,
    val address: String?,
    val description: String?,
    val logo: String?,
    val color: String?,
    val icon: String?,
    val isOnline: Boolean?,
    val onlineUsers: Int?,
    val maxUsers: Int?,
    val ver: String?,
    val likes: Int?,
    val tags: List<Tag>?
) : Parcelable
