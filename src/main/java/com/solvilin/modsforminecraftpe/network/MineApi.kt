/*
 * Retrofit interface for the backend's REST endpoints. Every call is a suspend function that
 * throws on a network or HTTP failure. The callers in these files catch that with runCatching or
 * try, and turn it into null or an error state.
 */
package com.solvilin.modsforminecraftpe.network

import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.models.AppModel
import com.solvilin.modsforminecraftpe.models.Category
import com.solvilin.modsforminecraftpe.models.Info
import com.solvilin.modsforminecraftpe.models.Manual
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.models.servers.Tag
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface MineApi {
    /**
     * Retrofit omits a null query parameter, so a null parentId sends no parent_id at all.
     */
    @GET("categories")
    suspend fun categories(@Query("parent_id") parentId: Int?): List<Category>

    @GET("categories/{id}")
    suspend fun category(@Path("id") id: Int): Category

    /**
     * Null filters are left out of the query, while page and count are always sent.
     */
    @GET("addons")
    suspend fun addons(
        @Query("category_id") categoryId: Int?,
        @Query("search") search: String?,
        @Query("sort") sort: Int?,
        @Query("page") page: Int,
        @Query("count") count: Int
    ): List<Addon>

    @GET("addons/{id}/recommendations")
    suspend fun recommendations(@Path("id") addonId: Int): List<Addon>

    @GET("manual")
    suspend fun manual(@Query("category_id") categoryId: Int): Manual

    @GET("apps")
    suspend fun moreApps(): List<AppModel>

    @GET("servers")
    suspend fun servers(@Query("tag") tagId: Int?): List<Server>

    @GET("tags")
    suspend fun tags(): List<Tag>

    @GET("info")
    suspend fun info(): Info

    @GET("texts")
    suspend fun texts(): LocaleText

    /**
     * Streaming stops Retrofit from buffering the whole body in memory, so the caller reads it as
     * a stream and must close it. The URL is used as given, either absolute or resolved against
     * the base URL.
     */
    @Streaming
    @GET
    suspend fun download(@Url url: String): ResponseBody
}
