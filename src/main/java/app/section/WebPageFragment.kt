/*
 * Shows a section feed in a RecyclerView whose contents are driven by SectionViewModel LiveData.
 * uiState switches between the loading, error and content views; refreshState stops players and
 * ads before a refresh; trackedState starts visible-content tracking; loadingState records load
 * timing. Taps on feed rows are mapped by view-holder type to navigation events and clicks, which
 * go to the view model. Web views, video players, ads and the tracker are paused, resumed and
 * released with the fragment's lifecycle and hidden state. A load trace starts in onCreate and is
 * finished on first paint, or cancelled on pause or error.
 */
package app.section

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.core.BaseContentFragment
import app.core.FeatureFlags
import app.di2.ContentBinding
import app.extensions.ErrorReporter
import app.extensions.setGone
import app.extensions.setItemClickListener
import app.extensions.setPaddingTop
import app.extensions.setVisible
import app.extensions.setViewClickListeners
import app.feed.CarouselHost
import app.feed.CarouselItem
import app.feed.ContentAdapter
import app.feed.PaywallCallbacks
import app.feed.item.NativeVideoViewHolderItem
import app.kraken.ui.VideoPlayerManager
import app.onboarding.OnboardingFlag
import app.onboarding.OnboardingPrefs
import app.podcast.card.ConsentViewHolder
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import app.ui.binding.SectionFragmentBinding
import app.ui.extensions.cardMargin
import app.ui.extensions.runWhenLoaded
import app.ui.teaser.LatestArticleViewHolder
import app.ui.teaser.TeaserArticleHolder
import app.ui.teaser.TeaserHeadlineHolder
import app.ui.teaser.TeaserPairHolder
import app.ui.teaser.LinkedArticleHolder
import app.ui.teaser.LatestNewsViewHolder
import app.ui.teaser.NativeAdViewHolder
import app.ui.teaser.ViewTypes
import app.viewholder.items.DfpAdViewHolderItem
import app.viewholder.items.HtmlWidgetViewHolderItem
import app.webview.WebViewManager
import app.webview.WebViewManager.HtmlWidgetSize
import ads.banner.DfpAdManager
import ui.holders.VideoTeaserViewHolder
import prefetch.ContentItem
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.FunctionAdapter
import kotlin.math.pow
import kotlinx.coroutines.CoroutineExceptionHandler
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import app.environment.DispatcherProvider
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.Click
import se.brinevo.api.gyarados.model.common.Impression
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.gyarados.model.common.settings.ads.DfpConfig
import se.brinevo.launcher.R
import se.brinevo.lib.content.ExpLinearLayoutManager
import se.brinevo.lib.ui.tabbar.ExpTabLayoutContainer
import se.brinevo.lib.web.bridge.ExpJsBridge
import article.ArticleDebugSession
import article.ArticleViewFactory
import app.tracking.ImpressionTracker
import app.consent.CmpManager
import performance.CrashReporter
import entitlement.EntitlementStore
import app.section.SectionViewModel.UiState

class WebPageFragment : BaseContentFragment(), PaywallCallbacks, CarouselHost {
    /**
     * Set to true after any configuration change and cleared in onDestroy.
     */
    private var configChanged: Boolean = false
    private var binding: SectionFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so any callback that reaches it
     * must run while the view exists.
     */
    val bindingNotNull: SectionFragmentBinding get() = binding!!
    /**
     * Starts at 0, which matches no portrait or landscape value, so the first orientation change
     * always counts as new.
     */
    private var lastOrientation: Int = 0
    /**
     * Running sum of vertical scroll deltas; it can drift below zero, which smoothScrollToTop
     * clamps.
     */
    private var scrollOffset: Int = 0
    /**
     * Milliseconds from the trace start time to the latest loadingState emission; reportFirstPaint
     * subtracts it.
     */
    private var loadStartTime: Long = 0

    private val jsBridge: ExpJsBridge by inject()

    private val performanceTracker: CrashReporter by inject()

    val cmpManager: CmpManager by inject()

    /**
     * Parameters are created lazily on first access, from cmpManager and jsBridge.
     */
    override val videoPlayerManager: VideoPlayerManager
        by inject { createViewModelParams() }

    val dispatcherProvider: DispatcherProvider by inject()


    val featureFlags: FeatureFlags by inject()
    val adsConfig: EntitlementStore by inject()

    override val playerController: WebViewManager by inject()

    override val adLoader: DfpAdManager by inject()

    /**
     * Taken from the inherited tracker when the fragment is constructed and exposed as
     * videoViewFactory.
     */
    private val impressionTracker: ImpressionTracker = tracker

    override val videoViewFactory: ImpressionTracker
        get() = impressionTracker

    private fun createViewModelParams(): ParametersHolder =
        parametersOf(cmpManager, jsBridge)

    /**
     * Read on first access of viewModel, which happens in onCreate, so the arguments holding "url"
     * must already be set by then.
     */
    private fun createAnalyticsParams(): ParametersHolder =
        parametersOf(playbackInfo, requestTrackingInfo, isHidden)

    private val onboardingPrefs: OnboardingPrefs by inject()

    val expConfig: ExpConfig by inject()

    private lateinit var tabLayoutContainer: ExpTabLayoutContainer

    /**
     * The adapter calls reportFirstPaint back, which ends the load trace.
     */
    private val feedAdapter: ContentAdapter = ContentAdapter(this, ::reportFirstPaint)

    val viewModel: SectionViewModel by viewModel {
        createAnalyticsParams()
    }

    /**
     * Same list the adapter holds, so layout-manager positions index into it directly.
     */
    private var contentItems: List<CarouselItem> = emptyList()

    /**
     * Both metrics are skipped when no start time exists, but finish still runs. Example: 1200 ms
     * since the start and loadStartTime 300 record FirstPaint 900 and CreateToFirstPaint 1200.
     */
    private fun reportFirstPaint() {
        val createTime = performanceTracker.startTime
        if (createTime != null) {
            val firstPaintFromLoad = System.currentTimeMillis() - createTime - loadStartTime
            performanceTracker.record(CrashReporter.Metric.FirstPaint.key, firstPaintFromLoad)
            val createToFirstPaint = System.currentTimeMillis() - createTime
            performanceTracker.record(CrashReporter.Metric.CreateToFirstPaint.key, createToFirstPaint)
        }
        performanceTracker.finish()
    }

    val viewBinding: SectionFragmentBinding
        get() = bindingNotNull

    val trackingInfo: StandardTrackingInfo?
        get() = viewModel.trackingInfo

    /**
     * The click is tracked before the request is dispatched; a null argument skips that step.
     */
    fun handleRequest(request: NavigationEvents?, click: Click? = null) {
        click?.let(viewModel::trackClick)
        request?.let(viewModel::dispatchRequest)
    }

    /**
     * Passes every visible ContentItem to the view model, only when article prefetch is enabled.
     */
    fun trackVisibleItems() {
        if (!featureFlags.isPrefetchArticlesActive()) return
        val layoutManager = bindingNotNull.list.layoutManager as? LinearLayoutManager
        // Without a LinearLayoutManager both bounds default to 0, so only position 0 is
        // considered.
        val firstVisible = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val lastVisible = layoutManager?.findLastVisibleItemPosition() ?: 0
        // An empty list reports -1 (NO_POSITION) and nothing is tracked.
        if (firstVisible < 0) return
        var index = firstVisible
        // Bounded by contentItems too: with first 2, last 5 and four items, only positions 2 and 3
        // are visited.
        while (index <= lastVisible && index < contentItems.size) {
            val item = contentItems[index]
            (item as? ContentItem)?.let(viewModel::onItemSelected)
            if (index == lastVisible) break
            index++
        }
    }

    override fun setStatusBarColor(color: Int) {
        // When the binding is gone, bindingNotNull throws and the color is applied to the window
        // background instead.
        try {
            bindingNotNull.tabBorder.setBackgroundColor(color)
        } catch (e: Exception) {
            setWindowBackground(color)
        }
    }

    /**
     * Needs tabLayoutContainer to be assigned first, as onViewCreated does; otherwise the lateinit
     * access throws.
     */
    fun setupTabs() {
        tabLayoutContainer.menuItems = createDebugSession().tabBar.menuItems
        val trackingInfo = viewModel.trackingInfo
        if (trackingInfo != null) {
            tabLayoutContainer.setTrackingInfo(trackingInfo)
        }
    }

    override fun playItem(item: DfpAdViewHolderItem) {
        super<CarouselHost>.playItem(item)
    }

    override fun onImpression(impression: Impression) {
        viewModel.trackImpression(impression)
    }

    /**
     * Throws if the arguments are missing or hold no "url" string.
     */
    override val url: String
        get() = requireArguments().getString("url")!!

    /**
     * Builds a new ContentBinding from the url on every read.
     */
    override val playbackInfo: ContentBinding
        get() = ContentBinding(url)

    override fun onBeforeShow() {
        super.onBeforeShow()
        viewModel.onVisibilityChanged(true)
    }

    //region [lifecycle]
    override fun onCreate(savedInstanceState: Bundle?) {
        // Started before super.onCreate so the trace also covers base-class setup.
        performanceTracker.start(CrashReporter.Trace.StandardSectionLoad.key)
        super.onCreate(savedInstanceState)
        // This first access of viewModel creates it with createAnalyticsParams.
        lifecycle.addObserver(viewModel)
        // Cleared again in onDestroy so the view model drops the handler.
        viewModel.requestHandler = mainActivity.createRequestHandler()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val context = this.context
        // The layout inflater is swapped for one built from the url and page themes, and the
        // binding is inflated through it.
        val inflater: LayoutInflater = ArticleViewFactory.create(
            context,
            inflater,
            url,
            expConfig.pageThemes,
        )
        binding = SectionFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Example: the first switch to landscape (0 to landscape) refreshes the section; another
     * change that stays landscape only updates padding.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateColumns()
        val currentOrientation = newConfig.orientation
        if (lastOrientation != currentOrientation) {
            viewModel.refreshSectionAt()
        }
        lastOrientation = currentOrientation
        configChanged = true
    }

    override fun onDestroy() {
        configChanged = false

        // Ads, web views and players are torn down before the handler and tracker, and all of them
        // before super.onDestroy.
        adLoader.destroyAll()
        playerController.destroyAll()
        videoPlayerManager.releaseAll()

        viewModel.requestHandler = null

        tracker.release()
        super.onDestroy()
    }

    override fun onDestroyed() {
        super.onDestroyed()
        viewModel.onVisibilityChanged(false)
    }

    /**
     * The hidden flag is forwarded unchanged, and onPause/onResume are called by hand so players,
     * ads and the tracker stop while the fragment is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        viewModel.onVisibilityChanged(hidden)
        videoPlayerManager.hiddenAll(hidden)
        if (hidden) onPause() else onResume()
    }

    override fun onPause() {
        // The load trace is cancelled before the players, ads and tracker are paused.
        performanceTracker.cancel()
        super.onPause()
        playerController.pauseAllWithLog()
        videoPlayerManager.pauseAll()
        adLoader.pauseAll()
        tracker.pause()
    }

    override fun onResume() {
        super.onResume()
        playerController.resumeAll()
        videoPlayerManager.resumeAll()
        adLoader.resumeAll()
        tracker.resume()
        // Reports the visible items again after players and ads are resumed.
        trackVisibleItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reapplies a color saved earlier, since the new tab border view starts without it.
        savedColor?.let { bindingNotNull.tabBorder.setBackgroundColor(it) }

        tabLayoutContainer = bindingNotNull.tabLayoutContainer
        setupTabs()

        // Observers are bound to viewLifecycleOwner, so they are dropped when the view is
        // destroyed and added again with the next view.
        with(viewModel) {
            refreshState.observe(viewLifecycleOwner, FunctionObserver(::onPageStateChanged))
            uiState.observe(viewLifecycleOwner, FunctionObserver(::onViewStateChanged))
            trackedState.observe(viewLifecycleOwner, FunctionObserver(::onPageReadyToShow))
        }

        bindingNotNull.swipeToRefresh.setOnRefreshListener {
            // Swipe refresh does not ask for the loading view, unlike the retry button.
            viewModel.refreshWithFlags()
        }
        bindingNotNull.list.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // dy is positive when content moves up, so the sum grows as the user scrolls
                    // down the list.
                    scrollOffset += dy
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Tracking runs only once scrolling settles, not on every frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        trackVisibleItems()
                    }
                }
            },
        )
        recyclerView = bindingNotNull.list
        bindingNotNull.list.adapter = feedAdapter
        bindingNotNull.list.layoutManager = ExpLinearLayoutManager(context)

        bindingNotNull.errorView.errorRetryButton.setOnClickListener {
            viewModel.refreshWithFlags(showLoading = true)
        }
        bindingNotNull.errorView.errorOpenInBrowserButton.setOnClickListener {
            viewModel.openInBrowser()
        }

        setupItemClicks()
        setupVisibilityListener()
        updateColumns()

        // Registered last, after the list and its listeners exist.
        viewModel.loadingState.observe(viewLifecycleOwner, FunctionObserver(::onLoadStarted))
    }
    //endregion

    override fun getPlayerSize(width: Float?): HtmlWidgetSize? = super<CarouselHost>.getPlayerSize(width)

    override fun showStream(item: NativeVideoViewHolderItem) {
        super<CarouselHost>.showStream(item)
    }

    override fun showInlinePlayer(item: HtmlWidgetViewHolderItem) {
        super<CarouselHost>.showInlinePlayer(item)
    }

    /**
     * Prepares the article view factory with themes and bottom bar items, then returns the view
     * model's buildAdConfig result.
     */
    override fun createDebugSession(): ArticleDebugSession {
            ArticleViewFactory.prepare(context, url, expConfig.pageThemes, expConfig.bottomBarItems)
            return viewModel.buildAdConfig()
        }

    private fun setupItemClicks() {
        bindingNotNull.list.setItemClickListener { vh -> onItemClick(vh) }
    }

    private fun onItemClick(vh: RecyclerView.ViewHolder) {
        // Row clicks are handled only for ViewTypes holders; other holders react only to the
        // tapped views set up below.
        if (vh is ViewTypes) handleRequest(vh.navigationEvents)
    }

    private fun setupVisibilityListener() {
        // Listens for taps on three view ids inside rows and dispatches them by holder type.
        bindingNotNull.list.setViewClickListeners(
            R.id.video_headline,
            R.id.change_settings_button,
            R.id.card_view,
        ) { vh, viewId -> onTapByViewIdAndViewHolderType(vh, viewId) }
    }

    private fun onTapByViewIdAndViewHolderType(vh: RecyclerView.ViewHolder, viewId: Int) {
        // Branches are checked in order, so a holder that is also ViewTypes always takes the first
        // one; holder types not listed are ignored.
        when (vh) {
            is ViewTypes -> handleRequest(vh.navigationEvents)
            is ConsentViewHolder -> {
                // A consent card reacts only to its settings button, and nothing happens when
                // activityNavigator is null.
                if (viewId == R.id.change_settings_button) {
                    activityNavigator?.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_CMP_SETTINGS))
                }
            }
            is TeaserHeadlineHolder -> handleRequest(vh.link, vh.click)
            is LinkedArticleHolder -> handleRequest(vh.link)
            is TeaserArticleHolder -> handleRequest(vh.link, vh.click)
            is TeaserPairHolder -> handleRequest(vh.link)
            is VideoTeaserViewHolder -> handleRequest(vh.trackingInfo)
            is LatestNewsViewHolder -> handleRequest(vh.loadRequest)
            is LatestArticleViewHolder -> handleRequest(vh.loadRequest)
            is NativeAdViewHolder -> handleRequest(vh.loadRequest)
        }
    }

    /**
     * Smooth scroller whose per-pixel time comes from a caller-supplied value.
     */
    private class SpeedScroller(
        private val speed: Double,
        context: Context?,
    ) : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // LinearSmoothScroller treats this as milliseconds per pixel; for example, 24.9 on a
            // 480 dpi screen gives about 0.052 ms per pixel.
            return speed.toFloat() / displayMetrics.densityDpi
        }
    }

    fun smoothScrollToTop() {
        // Clamped because pow of a negative base with a fractional exponent yields NaN.
        if (scrollOffset <= 0) scrollOffset = 0
        // Time per pixel shrinks as the scrolled distance grows, so long lists scroll back faster
        val speed = 21.234008 / (1 + (scrollOffset / 44336.99).pow(2.200638)) + 3.671662
        val context = bindingNotNull.list.context
        val speedScroller: SpeedScroller
        speedScroller = SpeedScroller(speed, context)
        speedScroller.setTargetPosition(0)
        // Targets position 0 through the list's current layout manager; nothing happens if it has
        // none.
        bindingNotNull.list.layoutManager?.startSmoothScroll(speedScroller)
    }

    fun updateColumns() {
        // Uses the card margin as the list's top padding, or 0 when the fragment has no context.
        val columns = context?.cardMargin() ?: 0
        bindingNotNull.list.setPaddingTop(columns)
    }

    private fun showContent(content: List<CarouselItem>) {
        bindingNotNull.swipeToRefresh.isRefreshing = false
        bindingNotNull.errorView.root.setGone()
        bindingNotNull.loadingView.root.setGone()
        // Stored before the adapter update so trackVisibleItems indexes the new list.
        contentItems = content
        feedAdapter.setItems(content)
        // Deferred until layout completes, so the visible positions it reads belong to the new
        // items.
        bindingNotNull.list.runWhenLoaded {
            onContentLaidOut()
        }
        val trackingInfo = viewModel.trackingInfo
        if (trackingInfo != null) {
            tabLayoutContainer.setTrackingInfo(trackingInfo)
        }
        refreshToolbar()
    }

    fun onContentLaidOut() {
        val layoutManager = bindingNotNull.list.layoutManager as? LinearLayoutManager
        // Tells the adapter which items are visible before visible-item tracking runs.
        feedAdapter.notifyVisibleItems(layoutManager)
        trackVisibleItems()
    }

    private fun showError(
        showOpenInBrowser: Boolean,
        title: Int,
        text: Int,
    ) {
        // A failed load cancels the trace so no first-paint timing is recorded for it.
        performanceTracker.cancel()
        bindingNotNull.swipeToRefresh.isRefreshing = false
        bindingNotNull.loadingView.root.setGone()
        bindingNotNull.errorView.root.setVisible()
        val btnOpenInBrowserError = bindingNotNull.errorView.errorOpenInBrowserButton
        if (showOpenInBrowser) {
            btnOpenInBrowserError.setVisible()
        } else {
            btnOpenInBrowserError.setGone()
        }
        // title and text are string resource ids.
        bindingNotNull.errorView.errorTitle.setText(title)
        bindingNotNull.errorView.errorText.setText(text)
    }

    private fun showLoading() {
        // Leaves the refresh spinner and the list as they are.
        bindingNotNull.loadingView.root.setVisible()
        bindingNotNull.errorView.root.setGone()
    }

    private fun onLoadStarted(isLoading: Boolean) {
        val createTime = performanceTracker.startTime
        // isLoading is not read; each emission just overwrites loadStartTime with the time elapsed
        // since the trace start.
        if (createTime != null) {
            loadStartTime = System.currentTimeMillis() - createTime
        }
    }

    private fun onPageStateChanged(isRefreshing: Boolean) {
        // Before a refresh, web views are paused, players released and ads reset, so old items
        // stop before new ones arrive.
        if (isRefreshing) {
            playerController.pauseAllWebViews()
            videoPlayerManager.releaseAll()
            adLoader.resetAll()
        }
    }

    private fun onViewStateChanged(state: UiState) {
        when (state) {
            UiState.Loading -> showLoading()
            is UiState.Error -> showError(state.showOpenInBrowser, state.title, state.text)
            is UiState.Section -> {
                // The banner is stored before showBottomBanner, which gets the night-mode and
                // subscriber state.
                banner = state.banner
                showBottomBanner(
                    darkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES,
                    subscriber = adsConfig.isSubscriber(),
                )
                refreshToolbar()

                val dfpConfig = state.adSettings.ads.dfpConfig
                val section = state.adSettings.trackingInfo.contentId

                // The ad config is updated before the fullscreen request and before the content is
                // bound.
                adLoader.updateConfig(dfpConfig, section)
                dfpConfig?.let { requestDfpContent(it) }

                showContent(state.content)
            }
        }
    }

    private fun onPageReadyToShow(isCompleted: Boolean) {
        if (isCompleted) {
            // Tracks the items currently held, which are the ones from the latest showContent.
            trackVisibleContent(contentItems)
        }
    }

    fun requestDfpContent(config: DfpConfig) {
        // No fullscreen ad is requested until the push-notification onboarding flag is set, or
        // when no activity is attached.
        if (!onboardingPrefs.isFlagSet(OnboardingFlag.PUSH_NOTIFICATION)) return
        val managedActivity: FragmentActivity = activity ?: return

        // The handler reports any exception thrown inside the coroutine.
        dispatcherProvider.launch(ErrorHandler(CoroutineExceptionHandler)) {
            val url = playbackInfo.url
            val ad = adLoader.loadFullscreenAd(config, url, managedActivity)
            // The loaded ad is shown only if an activity navigator is present.
            activityNavigator?.showAd(ad)
        }
    }

    /**
     * Keyed with the CoroutineExceptionHandler key, so it fills the exception-handler slot of the
     * coroutine context.
     */
    private class ErrorHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ErrorReporter.report(exception)
        }
    }

    /**
     * Wraps a function as a LiveData Observer. Equality and hash come from the wrapped function,
     * so observers built from bound references to the same method on the same fragment compare
     * equal.
     */
    private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) = function(value)
        override fun getFunctionDelegate(): Function<*> = function
        override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter &&
            function == other.getFunctionDelegate()
        override fun hashCode(): Int = function.hashCode()
    }
}
