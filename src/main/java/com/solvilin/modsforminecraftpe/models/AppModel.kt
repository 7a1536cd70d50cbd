/*
 * An app listed by the backend, with its name, icon and link.
 */
package com.solvilin.modsforminecraftpe.models

data class AppModel(val name: String?, val icon: String?, val link: String?)
