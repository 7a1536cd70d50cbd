/*
 * Everything lives in one private SharedPreferences file. Favourites are stored as a single JSON
 * array of add-ons, so every read parses the whole list and every change rewrites it. The download
 * counter and the review rule work as a pair: addDownload returns the count that shouldAskReview
 * then tests.
 */
package com.solvilin.modsforminecraftpe

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solvilin.modsforminecraftpe.models.addon.Addon

// The app's own data on the device: favourite add-ons, the age answer and the download count.
class LocalPrefsDataSource(context: Context) {
    private val prefs = context.getSharedPreferences("local_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * A missing key falls back to the JSON "[]", which gives an empty list. The TypeToken keeps
     * the element type, so Gson builds Addon objects.
     */
    fun getFavorites(): List<Addon> =
        gson.fromJson(prefs.getString(FAVORITES, "[]"), object : TypeToken<List<Addon>>() {}.type)

    fun isFavorite(id: Int) = getFavorites().any { it.id == id }

    fun setFavorite(addon: Addon, favorite: Boolean) {
        // Removing the id first leaves at most one entry per add-on, so favouriting the same
        // add-on twice never duplicates it. Unfavouriting an add-on that is not stored just
        // rewrites the same list.
        val others = getFavorites().filter { it.id != addon.id }
        val list = if (favorite) others + addon.copy(favorite = true) else others
        prefs.edit().putString(FAVORITES, gson.toJson(list)).apply()
    }

    var ageConfirmed: Boolean
        get() = prefs.getBoolean(AGE, false)
        set(value) = prefs.edit().putBoolean(AGE, value).apply()

    // Counts the downloads and returns the new count.
    fun addDownload(): Int {
        // The count starts from 0, so the first download returns 1. That is the value
        // shouldAskReview accepts, and 6 and 11 are accepted after it.
        val count = prefs.getInt(DOWNLOADS, 0) + 1
        prefs.edit().putInt(DOWNLOADS, count).apply()
        return count
    }

    // A review is asked after the first download and then after every fifth.
    fun shouldAskReview(count: Int) = count % 5 == 1

    private companion object {
        const val FAVORITES = "favorites"
        const val AGE = "age_confirmed"
        const val DOWNLOADS = "downloads"
    }
}
