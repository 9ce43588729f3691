package app.article

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import app.article2.ContentRepository
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import app.core.PageThemeResolver as PageHeaderResolver
import app.di2.ContentUrl
import app.extensions.normalizeName
import app.extensions.report
import app.environment.DispatcherProvider
import app.feed.CarouselItem
import app.history.ArticleHistoryItem
import app.util.DeviceInfo
import app.viewmodel.BaseViewModel
import article.ArticleDebugSession
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import prefetch.ArticlePrefetcher
import prefetch.PrefetchListener
import push.PushTagManager
import retrofit2.HttpException
import se.brinevo.api.config.model.PushTag
import se.brinevo.api.gyarados.model.article.StandardArticle
import se.brinevo.api.gyarados.model.common.Click
import se.brinevo.api.gyarados.model.common.Impression
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.settings.RequestTrackingInfo
import se.brinevo.api.gyarados.model.common.settings.StandardSettings
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.launcher.R
import se.brinevo.lib.content.articlehistory.ArticleHistoryDatabase
import se.brinevo.lib.tracking.TrackingManager
import ui.appbar.ApplicationConfig
import java.io.IOException

/**
 * Loads one article (from the prefetch cache when it holds a valid copy, else from the device API),
 * maps its items to rows, tracks the page view, records the article in the history, and carries
 * the row actions (push tag toggle, share, navigation) of the article screen.
 */
class ArticleViewModel(
    private val contentUrl: ContentUrl,
    private val requestTrackingInfo: RequestTrackingInfo?,
    pageHeaderResolver: PageHeaderResolver,
    private val repository: ContentRepository,
    private val itemMapper: ItemMapper,
    private val articlePrefetcher: ArticlePrefetcher,
    private val pushTagManager: PushTagManager,
    private val trackerManager: TrackingManager,
    private val deviceInfo: DeviceInfo,
    private val coroutineProvider: DispatcherProvider,
    retainState: Boolean,
) : BaseViewModel(retainState), PrefetchListener {

    sealed class UiState {
        object Loading : UiState()
        data class Error(val showOpenInBrowser: Boolean, @StringRes val title: Int, @StringRes val text: Int) : UiState()
        data class Article(val content: List<CarouselItem>, val settings: StandardSettings) : UiState()
    }

    val uiState = MutableLiveData<UiState>()
    val trackedState = MutableLiveData<Boolean>()

    private val pageTheme = pageHeaderResolver.resolve(contentUrl.url)
    var article: StandardArticle? = null
        private set
    var trackingInfo: StandardTrackingInfo? = null
        private set
    var requestHandler: WebRequestHandler? = null

    fun buildAdConfig(): ArticleDebugSession =
        pageTheme.run { ArticleDebugSession(ApplicationConfig.fromTheme(this@run, deviceInfo.isTablet())) }

    override fun currentContentUrl(): String = contentUrl.url

    override fun onError(throwable: Throwable) = showError(throwable)

    /**
     * A valid prefetched copy is shown at once; a miss (or a prefetch that ended without a copy)
     * fetches the article.
     */
    fun loadArticle(showLoading: Boolean = true, ignoreCache: Boolean = false) {
        if (showLoading) uiState.value = UiState.Loading
        if (ignoreCache) {
            fetchArticle()
            return
        }
        articlePrefetcher.listener = this
        articlePrefetcher.requestArticle(
            contentUrl.url,
            hasValidCacheCallback = {},
            hasOnGoingReqCallback = {},
            postArticleViewState = { cached, items, _ ->
                @Suppress("UNCHECKED_CAST")
                if (cached != null && items != null) {
                    showArticle(cached, items.filterIsInstance<CarouselItem>())
                } else {
                    fetchArticle()
                }
            }
        )
    }

    private fun fetchArticle() {
        coroutineProvider.launchWith(ExceptionHandler(this)) {
            val response = repository.fetchArticle(contentUrl.url)
            val body = response.body()
            if (response.isSuccessful && body != null) {
                val items = itemMapper.mapItems(body.items, body.settings, body.linkUrl, body.headline)
                showArticle(body, items)
            } else {
                showError(HttpException(response))
            }
        }
    }

    private fun showArticle(standardArticle: StandardArticle, items: List<CarouselItem>) {
        article = standardArticle
        trackingInfo = standardArticle.settings.trackingInfo
        uiState.postValue(UiState.Article(items, standardArticle.settings))
        trackContent(trackingInfo)
        recordHistory(standardArticle)
    }

    private fun trackContent(info: StandardTrackingInfo?) {
        info ?: return
        trackerManager.trackPageView(info, requestTrackingInfo)
        trackerManager.broadcastTrackingInfo(info)
        trackedState.postValue(true)
    }

    /** Stores the article as the newest entry of the reading history. */
    private fun recordHistory(standardArticle: StandardArticle) {
        val info = standardArticle.settings.trackingInfo
        val item = ArticleHistoryItem(
            contentId = info.contentId ?: standardArticle.linkUrl,
            title = standardArticle.headline,
            subtitle = null,
            timestamp = System.currentTimeMillis(),
            image = info.socialMediaImage,
            isPremium = standardArticle.isPremium,
            contentUrl = standardArticle.linkUrl,
        )
        // Room refuses blocking queries on the main thread.
        coroutineProvider.launchBackground {
            runCatching { ArticleHistoryDatabase.getInstance().historyDao().insert(item) }
                .onFailure { it.report() }
        }
    }

    private fun showError(t: Throwable) {
        t.report()
        val offline = t is IOException || !deviceInfo.isOnline()
        uiState.postValue(
            if (offline) {
                UiState.Error(false, R.string.error_title, R.string.check_internet_connection)
            } else {
                UiState.Error(true, R.string.error_title_we_are_down, R.string.error_text_we_are_down)
            }
        )
    }

    fun dispatchRequest(request: NavigationEvents) {
        trackerManager.broadcastLabel(request.label.normalizeName(), trackingInfo)
        runCatching { requestHandler?.handleRequest(request) }.onFailure { it.report() }
    }

    fun shareArticle() {
        val current = article ?: return
        dispatchRequest(
            NavigationEvents.ShareRequest(
                title = current.headline,
                url = current.linkUrl,
                kind = NavigationEvents.ShareRequest.Kind.INTENT
            )
        )
    }

    fun openInBrowser() {
        requestHandler?.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.BROWSER, contentUrl.url)))
        trackerManager.broadcastLabel("browser-failover", trackingInfo)
    }

    /** Subscribes to or unsubscribes from a push tag from the inline push row. */
    fun togglePushTag(pushTag: PushTag, enable: Boolean) {
        if (enable) pushTagManager.addTag(pushTag) else pushTagManager.removeTag(pushTag)
        trackerManager.broadcastLabel(if (enable) "push-tag-on" else "push-tag-off", trackingInfo)
    }

    fun trackClick(click: Click) {
        trackingInfo?.let { trackerManager.trackClick(it, click) }
    }

    fun trackImpression(impression: Impression) {
        trackingInfo?.let { trackerManager.trackImpression(it, impression) }
    }

    override fun onInitialLoad() {
        loadArticle()
    }

    override fun onPullRefresh() {
        loadArticle(showLoading = false, ignoreCache = true)
    }

    override fun onCleared() {
        if (articlePrefetcher.listener === this) articlePrefetcher.listener = null
        requestHandler = null
        super.onCleared()
    }

    private class ExceptionHandler(private val viewModel: ArticleViewModel) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            viewModel.showError(exception)
        }
    }
}
