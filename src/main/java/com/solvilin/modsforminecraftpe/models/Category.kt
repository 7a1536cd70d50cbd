/*
 * A backend category; parent_id points to its parent category.
 */
package com.solvilin.modsforminecraftpe.models

data class Category(val id: Int, val parent_id: Int?, val name: String, val icon: String?)
