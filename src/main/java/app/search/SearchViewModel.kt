/*
 * Exposes paged search results and screen tracking for the search page. Each call to search builds
 * a fresh Pager whose flow is cached in viewModelScope. The two tracking methods report one fixed
 * StandardTrackingInfo: onSearchOpened when the screen opens and trackScreen when the view ends.
 */
package app.search

import androidx.lifecycle.viewModelScope

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn

import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.lib.tracking.TrackingManager

import app.viewmodel.BaseViewModel

import app.core.FeatureFlags

import app.article2.ContentRepository

class SearchViewModel(
    private val deviceApi: ContentRepository,
    private val featureJudge: FeatureFlags,
    private val trackerManager: TrackingManager,
    private val expConfig: ExpConfig,
    flag: Boolean,
) : BaseViewModel(flag) {
    /**
     * This is read once at construction, while the paging source rereads the flag on each search
     * call.
     */
    private val pageSize =
        if (featureJudge.isGoogleSearchActive()) 10 else 30
    private val trackingInfo = StandardTrackingInfo(
        contentId = "search",
        pageName = "search",
        isPremium = false,
        contentType = "search",
        pageLevels = listOf(
            "discover",
            "search"
        ),
        sectionTree = listOf("Discover", "Search"),
        linkUrl = "https://www.newsapp.example/app-screen/discover/search",
        brand = "newsapp"
    )

    fun search(q: String) =
        Pager(
            PagingConfig(pageSize)
        ) { SearchPagingSource(deviceApi, q, featureJudge.isGoogleSearchActive(), expConfig) }.flow
            .cachedIn(viewModelScope)


    fun trackScreen() {
        trackerManager.flushListeners()
        trackerManager.trackViewEnd(trackingInfo)
    }

    fun onSearchOpened() {
        trackerManager.broadcastTrackingInfo(trackingInfo)
        trackerManager.trackPageView(trackingInfo)
        // The view start is marked last, after the info has been broadcast and the page view sent.
        trackerManager.markViewStart()
    }

}
