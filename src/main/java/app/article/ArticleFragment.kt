/*
 * Shows one article page. The view model owns loading, tracking and request dispatch. This
 * fragment turns the model's UiState into the loading, error or list views and sends each row
 * action back as a navigation request through handleRequest. Rows live in a ContentAdapter that
 * outlives the view; the binding exists only between onCreateView and onDestroyView. Players, ads
 * and the tracker are paused and resumed with the fragment and released in onDestroy, after the
 * view has already been dropped.
 */
package app.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.banner.DfpAdManager
import app.article.ArticleViewModel.UiState
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import app.core.BaseContentFragment
import app.di2.ContentBinding
import app.extensions.setChildClickListeners
import app.extensions.setGone
import app.extensions.setItemClickListener
import app.extensions.setPaddingTop
import app.extensions.setViewClickListeners
import app.extensions.setVisible
import app.feed.CarouselHost
import app.feed.CarouselItem
import app.feed.ContentAdapter
import app.feed.PaywallCallbacks
import app.feed.item.NativeVideoViewHolderItem
import app.kraken.ui.VideoPlayerManager
import app.podcast.card.LinkCardHolder
import app.ui.binding.ArticleFragmentBinding
import app.ui.teaser.LinkedArticleHolder
import app.ui.teaser.TeaserArticleHolder
import app.ui.teaser.TeaserHeadlineHolder
import app.ui.teaser.TeaserPairHolder
import app.ui.teaser.ViewTypes
import app.ui.extensions.cardMargin
import app.ui.extensions.runWhenLoaded
import app.viewholder.items.DfpAdViewHolderItem
import app.viewholder.items.HtmlWidgetViewHolderItem
import app.webview.WebViewManager
import app.webview.WebViewManager.HtmlWidgetSize
import app.consent.CmpManager
import article.ArticleDebugSession
import article.ArticleViewFactory
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.Impression
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.launcher.R
import se.brinevo.lib.content.ExpLinearLayoutManager
import se.brinevo.lib.web.bridge.ExpJsBridge
import app.tracking.ImpressionTracker
import ui.holders.AuthorViewHolder
import ui.holders.FactBoxViewHolder
import ui.holders.GalleryViewHolder
import ui.holders.PayWallViewHolder
import ui.holders.PushToggleViewHolder
import ui.holders.ShareViewHolder
import ui.holders.TagsViewHolder

/**
 * The article page: loads one article through [ArticleViewModel] and shows its rows in a
 * [ContentAdapter]. Each row action is wired here: tag chip → tag page, inline push toggle → push
 * tag on/off with its toast, slideshow → gallery sheet, share → share sheet, author → author link,
 * wing tag → its link, paywall product → the paywall sheet, paywall login → sign-in. Arguments:
 * "url" (the article URL).
 */
class ArticleFragment : BaseContentFragment(), PaywallCallbacks, CarouselHost {

    /**
     * Null before onCreateView and after onDestroyView; setStatusBarColor checks it before
     * touching the view.
     */
    var binding: ArticleFragmentBinding? = null
        private set

    /**
     * Throws once the view is gone, so it is only read from view callbacks, listeners on the list
     * and observers tied to viewLifecycleOwner.
     */
    private val bindingNotNull: ArticleFragmentBinding get() = binding!!

    private val jsBridge: ExpJsBridge by inject()

    val cmpManager: CmpManager by inject()

    val expConfig: ExpConfig by inject()

    /**
     * Koin resolves this lazily; cmpManager and jsBridge are resolved when the player manager is
     * first used and passed to it as construction parameters.
     */
    override val videoPlayerManager: VideoPlayerManager by inject { parametersOf(cmpManager, jsBridge) }

    override val playerController: WebViewManager by inject()

    override val adLoader: DfpAdManager by inject()

    /**
     * Both this property and emptyAction return the same tracker from the base class.
     */
    override val videoViewFactory: ImpressionTracker
        get() = tracker

    /** The native video view factory the longread header uses. */
    val emptyAction: ImpressionTracker
        get() = tracker

    /**
     * Read from the arguments on every access, and throws if "url" is missing.
     */
    override val url: String
        get() = requireArguments().getString("url")!!

    /**
     * Builds a new ContentBinding around the current url on each access.
     */
    override val playbackInfo: ContentBinding
        get() = ContentBinding(url)

    /**
     * The parameters are evaluated once, when the model is first created on its first access in
     * onCreate, so the isHidden value seen then is the one the model receives.
     */
    private val model: ArticleViewModel by viewModel { parametersOf(playbackInfo, requestTrackingInfo, isHidden) }

    /**
     * Created with the fragment rather than the view, so onDestroyView detaches it from the old
     * list.
     */
    private val feedAdapter: ContentAdapter = ContentAdapter(this)

    /**
     * The rows last given to the adapter, kept so impressions can be tracked again when scrolling
     * stops or trackedState turns true.
     */
    private var contentItems: List<CarouselItem> = emptyList()

    /**
     * Captured at view creation and passed to the sticky image on every scroll.
     */
    private var lastOrientation: Int = 0

    fun getViewModel(): ArticleViewModel = model

    fun getTrackingInfo(): StandardTrackingInfo? = model.trackingInfo

    /** Forgets the restored scroll position, e.g. when a video is started by a tap. */
    fun clearScrollState() {
        // Clears the base class's saved colour as well as the restored scroll argument; does
        // nothing to the arguments when none are set.
        savedColor = null
        arguments?.remove("scrollPosition")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model observes this fragment's lifecycle. Its request handler is set here and
        // cleared in onDestroy.
        lifecycle.addObserver(model)
        model.requestHandler = mainActivity.createRequestHandler()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater is themed for this url from the page themes config, so every view of the
        // layout gets the article's theme.
        val themedInflater: LayoutInflater = ArticleViewFactory.create(context, inflater, url, expConfig.pageThemes)
        binding = ArticleFragmentBinding.inflate(themedInflater, container, false)
        return bindingNotNull.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lastOrientation = resources.configuration.orientation

        model.uiState.observe(viewLifecycleOwner) { onViewStateChanged(it) }
        model.trackedState.observe(viewLifecycleOwner) { if (it) trackVisibleContent(contentItems) }

        // Pull-to-refresh reloads without the full loading screen and skips the cache; the retry
        // button uses the default loading behaviour.
        bindingNotNull.swipeToRefresh.setOnRefreshListener { model.loadArticle(showLoading = false, ignoreCache = true) }
        bindingNotNull.noInternetConnection.errorRetryButton.setOnClickListener { model.loadArticle() }
        bindingNotNull.noInternetConnection.errorOpenInBrowserButton.setOnClickListener { model.openInBrowser() }

        val list = bindingNotNull.list
        // Hands the list to the base class as well.
        recyclerView = list
        list.layoutManager = ExpLinearLayoutManager(context)
        list.adapter = feedAdapter
        // Falls back to no top padding when there is no context.
        list.setPaddingTop(context?.cardMargin() ?: 0)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                bindingNotNull.stickyArticleImage.onScrolled(recyclerView, dy, isTablet(), lastOrientation)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Impressions are counted only once the list stops moving, not on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) trackVisibleContent(contentItems)
            }
        })
        setupRowActions(list)
    }

    private fun isTablet() = resources.getBoolean(R.bool.is_tablet)

    private fun setupRowActions(list: RecyclerView) {
        // A slideshow swipe clicks the whole row; a tap on a slide clicks its gallery icon.
        list.setItemClickListener { vh ->
            if (vh is GalleryViewHolder) handleRequest(vh.createOpenGalleryRequest())
        }
        // Tag chips are the children of the chip group, in tag order.
        list.setChildClickListeners(R.id.tags_list_chips) { vh, index ->
            if (vh is TagsViewHolder) handleRequest(vh.getTagRequest(index))
        }
        // Any product child opens the same paywall, so the index is ignored.
        list.setChildClickListeners(R.id.paywall_list_product) { vh, _ ->
            if (vh is PayWallViewHolder) openPaywall()
        }
        // A single listener covers all these view ids; onRowAction chooses the action from the
        // holder type and the id that was clicked.
        list.setViewClickListeners(
            R.id.card_view,
            R.id.share_article,
            R.id.ipo_container,
            R.id.paywall_button_login,
            R.id.fb_button,
            R.id.slideshow_gallery_icon,
        ) { vh, viewId -> onRowAction(vh, viewId) }
    }

    private fun onRowAction(vh: RecyclerView.ViewHolder, viewId: Int) {
        // Branches are tried from top to bottom and only the first match runs, so a holder that is
        // also a ViewTypes never reaches the teaser branches. Holders of other types do nothing.
        // AuthorViewHolder and LinkCardHolder react to any of the listed ids.
        when (vh) {
            is ShareViewHolder -> if (viewId == R.id.share_article) handleRequest(vh.shareRequest)
            is AuthorViewHolder -> handleRequest(vh.authorLink)
            is LinkCardHolder -> handleRequest(vh.getLink())
            is PushToggleViewHolder -> if (viewId == R.id.ipo_container) togglePush(vh)
            is PayWallViewHolder -> if (viewId == R.id.paywall_button_login) {
                // The paywall's login button asks for the native login screen rather than an
                // article link.
                handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_LOGIN))
            }
            is FactBoxViewHolder -> if (viewId == R.id.fb_button) vh.expand()
            is GalleryViewHolder -> handleRequest(vh.createOpenGalleryRequest())
            // Section teasers placed inside the article navigate like on a section page.
            is ViewTypes -> handleRequest(vh.navigationEvents)
            is TeaserHeadlineHolder -> handleRequest(vh.link)
            is TeaserArticleHolder -> handleRequest(vh.link)
            is TeaserPairHolder -> handleRequest(vh.link)
            is LinkedArticleHolder -> handleRequest(vh.link)
        }
    }

    /** The toast reads the state before the toggle, so it is shown first. */
    private fun togglePush(holder: PushToggleViewHolder) {
        holder.showToggleToast()
        // The new state is the inverse of the holder's item. For example, enabled=true gives
        // enable=false.
        val enable = !holder.item.enabled
        model.togglePushTag(holder.item.pushTag, enable)
        // The item is replaced with a copy so that the next tap flips back, and the switch is set
        // to match without waiting for a rebind.
        holder.item = holder.item.copy(enabled = enable)
        holder.binding.ipoToggle.isChecked = enable
    }

    private fun openPaywall() {
        // The article url travels in the request bundle under "url".
        handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_PAYWALL, bundleOf("url" to url)))
    }

    fun handleRequest(request: NavigationEvents?) {
        // A null request, such as a holder without a link, is ignored.
        request?.let(model::dispatchRequest)
    }

    private fun onViewStateChanged(state: UiState) {
        when (state) {
            UiState.Loading -> {
                bindingNotNull.loadingLayout.root.setVisible()
                bindingNotNull.noInternetConnection.root.setGone()
            }
            is UiState.Error -> {
                // Stops a pull-to-refresh spinner that may still be running from a refresh
                // request.
                bindingNotNull.swipeToRefresh.isRefreshing = false
                bindingNotNull.loadingLayout.root.setGone()
                bindingNotNull.noInternetConnection.root.setVisible()
                // The open-in-browser button shows only when the error state allows it.
                if (state.showOpenInBrowser) {
                    bindingNotNull.noInternetConnection.errorOpenInBrowserButton.setVisible()
                } else {
                    bindingNotNull.noInternetConnection.errorOpenInBrowserButton.setGone()
                }
                bindingNotNull.noInternetConnection.errorTitle.setText(state.title)
                bindingNotNull.noInternetConnection.errorText.setText(state.text)
            }
            is UiState.Article -> {
                bindingNotNull.swipeToRefresh.isRefreshing = false
                bindingNotNull.loadingLayout.root.setGone()
                bindingNotNull.noInternetConnection.root.setGone()
                // The ad config and content id are updated before the rows are set, so the ad rows
                // bound from this state use this article's config.
                adLoader.updateConfig(state.settings.ads.dfpConfig, state.settings.trackingInfo.contentId)
                // Stored before setItems so that scroll-idle tracking works on the rows now shown.
                contentItems = state.content
                feedAdapter.setItems(state.content)
                // Waits for the list to lay out before telling the adapter which items are
                // visible. It passes null if the layout manager is not a LinearLayoutManager.
                bindingNotNull.list.runWhenLoaded {
                    feedAdapter.notifyVisibleItems(bindingNotNull.list.layoutManager as? LinearLayoutManager)
                }
                refreshToolbar()
            }
        }
    }

    override fun createDebugSession(): ArticleDebugSession {
        // Prepares the view factory with the same themes and bottom bar config before the model
        // builds the debug session.
        ArticleViewFactory.prepare(context, url, expConfig.pageThemes, expConfig.bottomBarItems)
        return model.buildAdConfig()
    }

    override fun setStatusBarColor(color: Int) {
        // Read once into a local; without a view the colour goes to the window background instead.
        val current = binding
        if (current != null) current.tabBorder.setBackgroundColor(color) else setWindowBackground(color)
    }

    override fun onImpression(impression: Impression) {
        model.trackImpression(impression)
    }

    /**
     * Each of these overrides forwards explicitly to CarouselHost's implementation.
     */
    override fun playItem(item: DfpAdViewHolderItem) {
        super<CarouselHost>.playItem(item)
    }

    override fun getPlayerSize(width: Float?): HtmlWidgetSize? = super<CarouselHost>.getPlayerSize(width)

    override fun showStream(item: NativeVideoViewHolderItem) {
        super<CarouselHost>.showStream(item)
    }

    override fun showInlinePlayer(item: HtmlWidgetViewHolderItem) {
        super<CarouselHost>.showInlinePlayer(item)
    }

    override fun onPause() {
        super.onPause()
        // Pauses every kind of player, the ads and the tracker when the fragment leaves the
        // foreground; onResume resumes the same set.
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
    }

    override fun onDestroyView() {
        // The adapter is detached first, while the binding is still readable, so the long-lived
        // feedAdapter drops its link to the destroyed list.
        bindingNotNull.list.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Releases what onPause only paused.
        adLoader.destroyAll()
        playerController.destroyAll()
        videoPlayerManager.releaseAll()
        // The view model can outlive the fragment across a configuration change, so it must not
        // keep a handler created from this activity.
        model.requestHandler = null
        tracker.release()
        super.onDestroy()
    }
}
