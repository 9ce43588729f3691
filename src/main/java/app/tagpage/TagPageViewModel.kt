/*
 * Fetches a tag page through the repository and publishes it as LiveData: Loading first, then Data
 * with mapped items or Error with string resources. Loading starts in init, so creating the view
 * model triggers the fetch, and loadPage can be called again to retry. Link clicks and
 * open-in-browser are forwarded as navigation requests to a WebRequestHandler that the fragment
 * sets and clears; while none is set they are dropped.
 */
package app.tagpage

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import ui.appbar.ApplicationConfig
import article.ArticleDebugSession
import app.di2.ContentBinding
import app.core.PageThemeResolver as PageHeaderResolver
import app.environment.DispatcherProvider
import app.extensions.ErrorReporter
import app.article.ItemMapper
import kotlinx.coroutines.CoroutineExceptionHandler
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import retrofit2.HttpException
import se.brinevo.api.config.model.PageTheme
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.launcher.R
import se.brinevo.lib.tracking.TrackingManager
import app.viewmodel.BaseViewModel

class TagPageViewModel(private val repository: TagRepository,
                       private val trackerManager: TrackingManager,
                       private val contentUrl: ContentBinding,
                       private val coroutineDispatcher: DispatcherProvider,
                       private val articleViewHolderItemFactory: ItemMapper,
                       pageHeaderResolver: PageHeaderResolver,
                       shareState: Boolean) : BaseViewModel(shareState) {
    /**
     * Null until a successful load, so an early browser-failover label is sent without tracking
     * info.
     */
    private var trackingInfo: StandardTrackingInfo? = null

    private var handler: WebRequestHandler? = null
    private val _state = MutableLiveData<State>()
    private val _loadingState = MutableLiveData<Boolean>()
    /**
     * Resolved once from the url at construction and used only by createPageInfo.
     */
    private var pageTheme: PageTheme = pageHeaderResolver.resolve(contentUrl.url)
    val loadingState: MutableLiveData<Boolean>
        get() = _loadingState
    val state: MutableLiveData<State>
        get() = _state

    init {
        loadPage()
    }

    /**
     * Example: a thrown HttpException with code 503 selects the "we are down" strings and enables
     * the browser button, while 404 or a network exception selects the generic title and the
     * check-connection text. An unsuccessful response that is returned rather than thrown arrives
     * here wrapped in a plain Exception, so it always takes the generic branch.
     */
    private fun onLoadFailed(e: Throwable) {
        ErrorReporter.report(Exception("Failed to load url: ${contentUrl}", e))
        val isCatastrophicFailure = e is HttpException && e.code() in 500..599

        val titleText = if (isCatastrophicFailure) {
            R.string.error_title_we_are_down
        } else {
            R.string.error_title
        }

        val errorText = if (isCatastrophicFailure) {
            R.string.error_text_we_are_down
        } else {
            R.string.check_internet_connection
        }

        _state.value = State.Error(isCatastrophicFailure, titleText, errorText)
    }

    fun createPageInfo() =
            ArticleDebugSession(ApplicationConfig.create(null, ApplicationConfig.NavigationIcon.Up, pageTheme))

    fun loadPage() {
        // Any exception thrown by the fetch or the mapping goes through this handler to
        // onLoadFailed.
        coroutineDispatcher.launch(CoroutineExceptionHandler { _, e -> onLoadFailed(e) }) {
            _state.value = State.Loading
            _loadingState.value = true
            val response = repository.fetchPage(contentUrl.url)
            val data = response.body()

            // Success needs both a 2xx status and a non-null body.
            if (response.isSuccessful && data != null) {
                trackingInfo = data.settings.trackingInfo

                val mappedItems = articleViewHolderItemFactory.mapItems(data.items, data.settings, data.linkUrl, data.name).toMutableList()
                _state.value = State.Data(mappedItems)

                // Tracked only after the Data state has been published.
                trackerManager.trackPageView(data.settings.trackingInfo)
            } else {
                onLoadFailed(Exception("Failed to load url: $contentUrl"))
            }
        }
    }

    fun openInBrowser() {
        val request = NavigationEvents.ArticleLink(StandardLink(Link.Type.BROWSER, contentUrl.url))
        handler?.handleRequest(request)

        // Broadcast even when no handler was set and the request went nowhere.
        trackerManager.broadcastLabel("browser-failover", trackingInfo)
    }

    fun setHandler(webRequestHandler: WebRequestHandler?) {
        handler = webRequestHandler
    }

    sealed class State {
        object Loading : State()
        data class Error(val showOpenInBrowser: Boolean, @StringRes val title: Int, @StringRes val text: Int) : State()
        data class Data(val items: List<app.feed.CarouselItem>) : State()
    }

    fun dispatchRequest(request: NavigationEvents) {
        // Any Throwable from the handler is reported instead of propagating into the click that
        // caused it.
        try {
            handler?.handleRequest(request)
        } catch (t: Throwable) {
            ErrorReporter.report(t)
        }
    }
}
