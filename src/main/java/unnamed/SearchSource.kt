/*
 * Feeds Paging 3 with add-ons from the API, making one request per page. The search's category,
 * query, sort and page size are passed through unchanged.
 */
package unnamed

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.models.search.SearchParams
import com.solvilin.modsforminecraftpe.network.MineApi

// Pages the backend's add-ons for a search (or a category), page numbers starting at 1.
class SearchSource(private val params: SearchParams, private val api: MineApi) : PagingSource<Int, Addon>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Addon> {
        val page = params.key ?: 1
        return try {
            val addons = api.addons(
                this.params.category_id, this.params.search, this.params.sort, page, this.params.count
            )
            // A short page ends paging. With count 20, a full page of 20 asks for the next page,
            // while a page of 7 stops. A full last page therefore costs one more request that
            // comes back empty.
            LoadResult.Page(
                data = addons,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (addons.size < this.params.count) null else page + 1
            )
        } catch (e: Exception) {
            // Any exception is returned as an Error result for the pager to surface, rather than
            // being thrown out of load.
            LoadResult.Error(e)
        }
    }

    /**
     * With no refresh key, a refresh always reloads from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Addon>): Int? = null
}
