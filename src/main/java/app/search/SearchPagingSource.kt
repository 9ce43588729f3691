package app.search

import java.io.IOException

import retrofit2.HttpException

import s7.j0_2
import s7.k0_2

import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.SvgAsset

import app.article2.ContentRepository

class SearchPagingSource(
    private val deviceApi: ContentRepository,
    private val q: String,
    private val withCount: Boolean,
    private val expConfig: ExpConfig
) : j0_2<Int, Any>() {

    private var hasMore = true

    override suspend fun f(params: a_2<Int>): b_2<Int, Any> {
        val position = params.a() ?: 1 // Position is pagenum, pages are 1-based

        // False becomes null, so only a true flag is passed on.
        val isGoogleSearchActive = withCount.takeIf { it }
        // An empty query, or an earlier empty page, gives an empty page with no next key, which
        // ends paging.
        if ((q.isEmpty() || !hasMore)) return toLoadResult(emptyList(), position)

        return try {
            val response = deviceApi.fetchSearchResult(q, position, isGoogleSearchActive)
            val searchResultPage =
                response.body() ?: return b_2.a_2(Exception("No response body"))
            // Once a page comes back empty, later loads on this source return empty without a
            // request.
            if (searchResultPage.searchResult.isEmpty()) hasMore = false

            val emptyIcon =
                expConfig.assets?.svgs?.find { it.id == "empty_search" }

            val headerItem = SearchSettings(
                emptyText = searchResultPage.emptyText,
                emptyAsset = emptyIcon,
                searchText = searchResultPage.search
            )

            val searchResult = searchResultPage.searchResult.toMutableList<Any>()

            // The header makes every fetched page non-empty, so each one gets a next key. Paging
            // stops only through hasMore.
            searchResult.add(0, headerItem)
            toLoadResult(searchResult, position)
        } catch (exception: IOException) {
            b_2.a_2(exception)
        } catch (exception: HttpException) {
            b_2.a_2(exception)
        }
    }

    override fun d(state: k0_2<Int, Any>): Int? {

        // The page after the anchor page's previous key, or before its next key. For example, a
        // previous key of 2 gives 3.
        return state.c()?.let { anchorPosition ->
            state.b(anchorPosition)?.o()
                ?.let {
                    it + 1
                }
                ?: state.b(anchorPosition)?.n()?.minus(1)
        }
    }

    private fun toLoadResult(result: List<Any>, position: Int): b_2<Int, Any> {
        // The previous key is always null, so pages only load forward.
        return b_2.c_2(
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
