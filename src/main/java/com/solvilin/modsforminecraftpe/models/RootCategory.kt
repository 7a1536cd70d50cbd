/*
 * A category that carries only its id and its name.
 */
package com.solvilin.modsforminecraftpe.models

data class RootCategory(val id: Int, val name: String)
