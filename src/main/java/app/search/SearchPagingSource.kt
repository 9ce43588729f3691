/*
 * Loads search results page by page for one query through ContentRepository for a Paging 3 pager.
 * Every page is the result list with a SearchSettings header at index zero. Paging only moves
 * forward, and the hasMore flag, kept across loads of one instance, ends it after the first result
 * page that comes back empty.
 */
package app.search

import java.io.IOException

import retrofit2.HttpException

import androidx.paging.PagingSource
import androidx.paging.PagingState

import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.SvgAsset

import app.article2.ContentRepository

class SearchPagingSource(
    private val deviceApi: ContentRepository,
    private val q: String,
    private val withCount: Boolean,
    private val expConfig: ExpConfig
) : PagingSource<Int, Any>() {

    /**
     * Set to false once a page has no results, after which each later load returns an empty page.
     */
    private var hasMore = true

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        val position = params.key ?: 1 // Position is pagenum, pages are 1-based

        // This is true or null, never false, so the request gets null when counting is off.
        val isGoogleSearchActive = withCount.takeIf { it }
        if ((q.isEmpty() || !hasMore)) return toLoadResult(emptyList(), position)

        return try {
            val response = deviceApi.fetchSearchResult(q, position, isGoogleSearchActive)
            val searchResultPage =
                response.body() ?: return LoadResult.Error(Exception("No response body"))
            // An empty result page still returns the header, so nextKey is position + 1. For
            // example, empty page 3 yields [header] with nextKey 4, and loading 4 then yields an
            // empty page with nextKey null.
            if (searchResultPage.searchResult.isEmpty()) hasMore = false

            val emptyIcon =
                expConfig.assets?.svgs?.find { it.id == "empty_search" }

            val headerItem = SearchSettings(
                emptyText = searchResultPage.emptyText,
                emptyAsset = emptyIcon,
                searchText = searchResultPage.search
            )

            val searchResult = searchResultPage.searchResult.toMutableList<Any>()

            searchResult.add(0, headerItem)
            toLoadResult(searchResult, position)
        } catch (exception: IOException) {
            LoadResult.Error(exception)
        } catch (exception: HttpException) {
            LoadResult.Error(exception)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {

        // prevKey is always null, so the key becomes the anchor page's nextKey minus one. For
        // example, nextKey 3 gives 2.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey
                ?.let {
                    it + 1
                }
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    private fun toLoadResult(result: List<Any>, position: Int): LoadResult<Int, Any> {
        return LoadResult.Page(
            result,
            null,
            if (result.isEmpty()) null else position + 1
        )
    }

    data class SearchSettings(
        val emptyText: String?,
        val emptyAsset: SvgAsset?,
        val searchText: String
    )
}
