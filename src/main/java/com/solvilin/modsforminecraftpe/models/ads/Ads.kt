/*
 * Ad settings: a global switch and the download button's placement.
 */
package com.solvilin.modsforminecraftpe.models.ads

data class Ads(val enabled: Boolean, val download_button: AdsPlacement)

data class AdsPlacement(val enabled: Boolean?, val type: String?)
