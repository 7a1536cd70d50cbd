/*
 * Backend info: the site, a version number and the ad settings.
 */
package com.solvilin.modsforminecraftpe.models

import com.solvilin.modsforminecraftpe.models.ads.Ads

data class Info(val site: String?, val version: Int?, val ads: Ads?)
