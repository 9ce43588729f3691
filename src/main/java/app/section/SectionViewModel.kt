/*
 * Drives one content section screen from its bound URL. loadSection fetches the section, stores
 * its tracking info, maps it to carousel items and posts a Loading, Section or Error state through
 * LiveData. Dynamic widgets are then fetched in parallel, spliced into the stored section and the
 * list is rebuilt once. The lifecycle overrides decide when to reload: a refresh asked for while
 * paused waits for the next resume, and a resume reloads when the last load is old enough or a
 * reload is pending, otherwise it only tracks the page view again. The listeners registered at
 * construction are removed in onCleared.
 */
package app.section

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import app.auth.AuthFlow
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import app.core.PageThemeResolver as PageHeaderResolver
import app.di2.ContentBinding
import app.extensions.normalizeName
import app.extensions.report
import app.util.DeviceInfo
import app.consent.CmpManager
import app.environment.DispatcherProvider
import entitlement.EntitlementAware
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.awaitAll
import prefetch.ContentItem
import retrofit2.HttpException
import renbero.RenbeRoLoader
import renbero.replaceItemWith
import se.brinevo.api.gyarados.model.common.Click
import se.brinevo.api.gyarados.model.common.Impression
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import se.brinevo.api.gyarados.model.common.settings.RequestTrackingInfo
import se.brinevo.api.gyarados.model.common.settings.StandardSettings
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.gyarados.model.section.banner.Banner
import se.brinevo.api.gyarados.model.section.widgets.DynamicContentWidget
import se.brinevo.launcher.R
import se.brinevo.lib.tracking.TrackingManager
import article.ArticleDebugSession
import clock.Clock
import ui.appbar.ApplicationConfig
import app.viewmodel.BaseViewModel

class SectionViewModel(
    private val contentUrl: ContentBinding,
    private var requestTrackingInfo: RequestTrackingInfo?,
    pageHeaderResolver: PageHeaderResolver,
    private val bnAppAuthManager: AuthFlow,
    private val repository: SectionFetcher,
    private val dynamicContentRepository: RenbeRoLoader,
    private val trackerManager: TrackingManager,
    private val deviceInfo: DeviceInfo,
    private val clock: Clock,
    private val sectionViewHolderItemFactory: WidgetMapper,
    private val cmpManager: CmpManager,
    private val coroutineProvider: DispatcherProvider,
    retainState: Boolean,
) : BaseViewModel(retainState),
    EntitlementAware,
    CmpManager.Listener,
    DeviceInfo.Listener {

    companion object {
        /**
         * Age after which onResume treats the section as stale: 15 minutes, which is 900000 ms.
         */
        val REFRESH_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15)
    }

    /**
     * The states the screen renders; the Error flag decides whether an open-in-browser option is
     * offered.
     */
    sealed class UiState {
        object Loading: UiState()
        data class Error(val showOpenInBrowser: Boolean, @StringRes val title: Int, @StringRes val text: Int): UiState()
        data class Section(val content: List<app.feed.CarouselItem>, val banner: Banner?, val adSettings: StandardSettings): UiState()
    }

    val uiState = MutableLiveData<UiState>()
    val trackedState = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<Boolean>()
    val refreshState = MutableLiveData<Boolean>()

    /**
     * Resolved once at construction from the bound URL; buildAdConfig reads it on every call.
     */
    private val pageTheme = pageHeaderResolver.resolve(contentUrl.url)
    var trackingInfo: StandardTrackingInfo? = null
        private set
    /**
     * Reset to 0 after a failed response, so isStale then compares the full clock value against
     * the interval.
     */
    private var lastLoadTime = 0L
    var section: SectionModel? = null
    var requestHandler: WebRequestHandler? = null
    /**
     * Set when a refresh comes in while paused; onResume reads it and clears it.
     */
    private var reloadOnResume = false

    /**
     * Each registration here has a matching removal in onCleared.
     */
    init {
        bnAppAuthManager.addListener(this)
        deviceInfo.addListener(this)
        cmpManager.addListener(this)
    }

     /**
      * Combines the resolved page theme with the current tablet flag.
      */
     fun buildAdConfig():ArticleDebugSession{
         return pageTheme.run { ArticleDebugSession(ApplicationConfig.fromTheme(this@run,isDeviceTablet())) }
     }

    fun dispatchRequest(request: NavigationEvents) {
        trackerManager.broadcastLabel(request.label.normalizeName(), trackingInfo)
        // For web TV article links, the URL falls back to this section's URL, and page levels are
        // attached; the as? cast leaves them null when tracking info is missing or its page levels
        // are not an ArrayList.
        if (request is NavigationEvents.ArticleLink && request.link is WebTvLink){
            if (request.url == null) request.url = contentUrl.url
            request.pageLevels = trackingInfo?.pageLevels as? ArrayList<String>

        }
        // Handler failures are reported, not thrown to the caller; with no handler set nothing is
        // dispatched.
        runCatching { requestHandler?.handleRequest(request) }.onFailure { it.report() }
    }

    fun isDeviceTablet() = deviceInfo.isTablet()
    /**
     * lastLoadTime is set before the request starts, so staleness counts from the start of the
     * attempt. Only the Loading state is set directly; everything inside the coroutine uses
     * postValue.
     */
    fun loadSection(showLoading: Boolean = true, trackContent: Boolean = true, ignoreCache: Boolean = false) {
        if (showLoading)
            uiState.value = UiState.Loading
        lastLoadTime = clock.now()
        coroutineProvider.launchWith(ExceptionHandler(this)) {
            loadingState.postValue(true)
            val response = repository.loadSection(contentUrl.url)
            // A successful response with a null body also takes the error branch, reported as an
            // HttpException built from that response.
            if (response.isSuccessful && response.body() != null) {
                val model = response.body()!!
                trackingInfo = response.body()?.settings?.trackingInfo
                if (trackContent) {
                    trackContent(trackingInfo)
                }
                section = model
                val content = sectionViewHolderItemFactory.buildWidgets(
                        model
                )
                uiState.postValue(UiState.Section(content, model.banner, model.settings))
                // Runs after the base content is posted, so the screen first shows the section
                // without its dynamic widget content.
                loadDynamicWidgets()
            } else {
                showError(HttpException(response))
                lastLoadTime = 0
            }
        }
    }

    private fun refresh() {
        if (isPaused().not())
            refreshWithFlags(false)
        else
            reloadOnResume = true
    }

    /**
     * Example: loaded at 1000000 ms, now 1900000 ms, the difference 900000 equals the interval, so
     * the section is stale.
     */
    private fun isStale() = clock.now() - lastLoadTime >= REFRESH_INTERVAL_MILLIS

    fun refreshWithFlags(trackContent: Boolean = true, showLoading:Boolean = false, ignoreCache:Boolean = false){
        refreshState.postValue(true)
        loadSection(showLoading, trackContent, ignoreCache)
    }

    fun refreshWithCache(){
        refreshWithFlags(ignoreCache = true)
    }

    /**
     * Rebuilds the list from the stored section without a network call; it does nothing before the
     * first successful load. The index is passed through to buildWidgets unchanged.
     */
    fun refreshSectionAt(refreshIndex:Int = -1){
        val current = section ?: return
        coroutineProvider.launch {
            val content = sectionViewHolderItemFactory.buildWidgets(
                current,
                refreshIndex
            )
            uiState.postValue(UiState.Section(content,current.banner,current.settings))
        }
    }


    /**
     * Order matters. When shown, paused is cleared first so onResume does not return early. When
     * hidden, onPause runs while still unpaused so trackViewEnd fires, and only then is paused
     * set.
     */
    fun onVisibilityChanged(hidden: Boolean) {
        if (hidden.not()) {
            setPaused(hidden)
            onResume()
        } else {
            onPause()
            setPaused(hidden)
        }
    }

    fun onItemSelected(contentItem: ContentItem) {
        repository.prefetchItem(contentItem)
    }

    fun openInBrowser() {
        requestHandler?.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.BROWSER, contentUrl.url)))
        trackerManager.broadcastLabel("browser-failover", trackingInfo)
    }

    /**
     * Clicks and impressions are tracked only when a section with tracking info has been loaded.
     */
    fun trackClick(click: Click) {
        section?.settings?.trackingInfo?.let { trackerManager.trackClick(it, click) }
    }

    fun trackImpression(impression: Impression) {
        section?.settings?.trackingInfo?.let { trackerManager.trackImpression(it, impression) }
    }

    /**
     * Without tracking info, no page view, broadcast or trackedState update happens.
     */
    private fun trackContent(trackingInfo: StandardTrackingInfo?) {
        trackingInfo ?: return
        trackerManager.trackPageView(trackingInfo, requestTrackingInfo)
        trackerManager.broadcastTrackingInfo(trackingInfo)
        trackedState.postValue(true)
    }

    override fun onInitialLoad() {
        refresh()
    }

    override fun onLifecycleRefresh() {
        refresh()
    }

    /**
     * A pull refresh only rebuilds the list from the stored section; it does not fetch.
     */
    override fun onPullRefresh() {
        refreshSectionAt()
    }

    override fun onCleared() {
        bnAppAuthManager.removeListener(this)
        cmpManager.removeListener(this)
        deviceInfo.removeListener(this)
        super.onCleared()
    }

    override fun onPause() {
        super.onPause()
        // Cleared so that page views tracked after a later resume go out without request tracking
        // info.
        requestTrackingInfo = null
        trackerManager.flushListeners()
        if (isPaused().not()) {
            trackerManager.trackViewEnd(trackingInfo)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPaused()) {
            return
        }

        if (isStale() || reloadOnResume) {
            // Shows Loading only when no state has been posted yet; otherwise the old content
            // stays up during the reload.
            refreshWithFlags(showLoading = uiState.value == null)
            reloadOnResume = false
        } else {
            // Without a reload, the resume counts as a new page view using the stored tracking
            // info.
            trackContent(trackingInfo)
        }
        trackerManager.markViewStart()
    }

    private fun showError(t: Throwable) {
        // The wrapped exception carries the section URL alongside the original cause.
        Exception("Failed to load url: $contentUrl", t).report()
        // Only HTTP 5xx codes get the "we are down" texts and the open-in-browser option. Anything
        // else gets the connection text.
        val serverError = (t as? HttpException)?.code() in 500..599
        val errorTitle = if (serverError) R.string.error_title_we_are_down else R.string.error_title
        val errorText = if (serverError) R.string.error_text_we_are_down else R.string.check_internet_connection
        uiState.postValue(UiState.Error(serverError, errorTitle, errorText))
    }

    // Loads every dynamic widget, splices its content into the section, then rebuilds the list once all are done
    private fun loadDynamicWidgets() {
        val widgets = section?.widgets ?: return
        val dynamicWidgets = widgets.filterIsInstance(DynamicContentWidget::class.java)
        if (dynamicWidgets.isEmpty()) return

        val jobs = dynamicWidgets.map { widget ->
            coroutineProvider.async {
                // The jobs run concurrently. After its load, each job reads the section as it is
                // at that moment, so it splices into the latest copy and locates its widget in the
                // current list by equality.
                val loaded = dynamicContentRepository.loadWidget(widget.source, trackingInfo?.contentId)
                // If the section is gone, the loaded content is dropped.
                val current = section ?: return@async
                val currentList = current.widgets ?: return@async
                val currentWidgets = currentList.toMutableList()
                currentWidgets.replaceItemWith(currentList.indexOf(widget), loaded)
                section = section?.copy(widgets = currentWidgets)
            }
        }

        // Waits for every widget job, then rebuilds the list once from the spliced section.
        coroutineProvider.async {
            jobs.awaitAll()
            refreshSectionAt()
        }
    }

    /**
     * Used only on loadSection's coroutine; it turns any exception thrown there into a reported
     * error and an Error state.
     */
    private class ExceptionHandler(private val viewModel: SectionViewModel) :
            AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            viewModel.showError(exception)
        }
    }
}
