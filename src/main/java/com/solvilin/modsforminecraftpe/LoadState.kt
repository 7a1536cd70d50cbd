/*
 * The three outcomes of a load: still running, finished with data, or failed.
 */
package com.solvilin.modsforminecraftpe

enum class LoadState { Loading, Success, Error }
