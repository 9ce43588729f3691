/*
 * A search screen that keeps a search box in a toolbar and animates between a closed toolbar and
 * an open search layout, with paged results drawn by a Compose list. Focusing the box calls
 * openSearch, which runs showSearchLayout(true). That slides the toolbar up, shrinks the wrapper
 * and narrows the box. Typing is debounced and sent to viewModel.search, and the resulting flow
 * goes through resultsCallback into searchList. The back button, container taps, the SearchView
 * close action and goBack all reverse the transition through handleSearchClose. The searchOpen
 * flag is shared across all these paths, saved in instance state and reapplied by layoutListener
 * once the toolbar has been measured.
 */
package se.brinevo.lib.content.search

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.SearchView
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.FragmentContainerView
import article.ArticleDebugSession
import article.ArticleViewFactory
import app.ui.binding.SearchFragmentBinding
import app.bridge.NavigationEvents
import ui.appbar.ApplicationConfig
import app.core.AppTheme
import app.core.BaseContentFragment
import app.environment.AppEnvironment
import app.extensions.dpToPx
import app.extensions.setGone as gone
import app.extensions.svgToPictureDrawable
import app.extensions.setVisible as visible
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.search.SearchResultsScreen
import app.search.SearchViewModel
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.Identifier
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import app.ui.extensions.findSvgAsset
import app.ui.extensions.isCompactWidth
import app.ui.extensions.isExpandedWidth
import app.ui.extensions.setIconBitmap
import app.ui.extensions.setWidthToCard
import app.util.DeviceInfo

class SearchFragment: BaseContentFragment() {

    private var _binding: SearchFragmentBinding? = null
    /**
     * Throws if read before onCreateView has inflated the layout into _binding.
     */
    private val binding: SearchFragmentBinding
        get() = _binding!!
    /**
     * Host view whose height switches between MATCH_PARENT when open and WRAP_CONTENT when closed;
     * it must be set before onViewCreated for its close-on-tap listener to be attached.
     */
    private var container: FragmentContainerView? = null

    val themeManager: DeviceInfo by inject()
    val expConfig: ExpConfig by inject()
    val searchSettings: AppEnvironment by inject()

    /**
     * The toolbarWrapper height captured when opening, restored as the end height when closing.
     */
    private var savedListHeight: Int = 0
    private var savedSearchWidth: Int = 0
    /**
     * Guards openSearch and handleSearchClose against running twice, picks the branch in
     * showSearchLayout and is persisted under "searchIsOpen".
     */
    private var searchOpen: Boolean = false
    /**
     * Kept so cancelAnimations can stop a running transition before the opposite one starts.
     */
    private var offsetAnimator: ValueAnimator? = null
    private var toolbarAnimator: ValueAnimator? = null
    private var boxAnimator: ValueAnimator? = null
    /**
     * Replaced on every keystroke; clearing its callbacks drops the pending debounced search.
     */
    private var searchHandler: Handler? = null
    private val animationDuration = 300L
    /**
     * Koin passes the fragment's isHidden value as it is when the view model is first resolved.
     */
    private val viewModel: SearchViewModel by viewModel { parametersOf(isHidden) }

    /**
     * Defaults to a no-op, so toggles before a host registers a listener are ignored.
     */
    private var onSearchToggled: (Boolean) -> Unit = { }

    /**
     * The Boolean is clearQuery: true also empties the query and drops focus.
     */
    val onCloseAction: (Boolean) -> Unit = { clearQuery -> handleSearchClose(clearQuery) }
    /**
     * showSearchLayout reads measured heights, so the restore waits for a nonzero toolbar height.
     * searchOpen is reset first because the open branch requires it to be false, and the listener
     * removes itself so it runs once.
     */
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (binding.toolbar.measuredHeight > 0) {
                searchOpen = false
                showSearchLayout(true)
                setContainerHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                binding.toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    private val resultsCallback: (Flow<PagingData<Any>>?) -> Unit = { flow ->
        val assets = expConfig.assets
        val searchSvg = assets?.svgs?.let { svgList -> svgList.findSvgAsset("premium@100", themeManager.currentTheme()) }
        val searchIcon: Bitmap? = searchSvg?.svg?.let { svg ->
            val drawable = svg.svgToPictureDrawable(
                resources.displayMetrics.density,
                searchSvg.width,
                searchSvg.height
            )
            drawable?.toBitmap()
        }
        binding.searchList.setContent {
            // The null branch emits no UI, so earlier results disappear when the query gets too
            // short.
            if (flow == null) {
                binding.loadingSpinner.gone()
                pendingHeight = 0
                (activity as? MainActivity)?.binding?.mainBottomBar?.refreshBehavior()
            } else {
                val breakpoint = calculateWindowSizeClass(requireActivity()).widthSizeClass
                AppTheme(breakpoint) {
                    // The screen drives the fragment back through callbacks: list expansion,
                    // spinner visibility, dropping focus from the box, and the reported list
                    // height.
                    SearchResultsScreen(
                        searchHits = flow,
                        rightBitmap = searchIcon,
                        isDarkMode = themeManager.currentTheme(),
                        isLargeText = searchSettings.isExperimentEnabled(),
                        onClickSearchHit = suggestionCallback,
                        setSearchListHeight = { isOpen ->
                            setSearchBarExpanded(isOpen)
                        },
                        hideSpinner = { binding.loadingSpinner.gone() },
                        showSpinner = { binding.loadingSpinner.visible() },
                        hideKeyboard = { binding.searchBox.clearFocus() },
                        listSize = { height ->
                            pendingHeight = height
                        }
                    )
                }
            }
        }
    }

    /**
     * Flags the link as coming from search before handing it to the activity navigator; a null
     * link does nothing.
     */
    private val suggestionCallback: (NavigationEvents.ArticleLink?) -> Unit = { link ->
        link?.fromSearch = true
        link?.let { element ->
            activityNavigator?.handleRequest(element)
        }
    }

    private fun hideBackButton() {
        binding.searchBackButton.gone()
    }

    /**
     * Does nothing until setContainer has been called.
     */
    private fun setContainerHeight(height: Int) {
        container?.layoutParams?.height = height
        container?.requestLayout()
    }

    fun setContainer(containerView: FragmentContainerView) {
        container = containerView
    }

    fun setOnSearchToggled(listener: (Boolean) -> Unit) {
        onSearchToggled = listener
    }

    fun setSearchOpen(isOpen: Boolean) {
        searchOpen = isOpen
    }

    private fun cancelAnimations() {
        offsetAnimator?.cancel()
        toolbarAnimator?.cancel()
        boxAnimator?.cancel()
    }

    private var pendingHeight: Int = 0

    /**
     * Acts only while open. It collapses the list, shrinks the container, optionally clears the
     * query and focus, and then reverses the animation. The back button is hidden at 250 ms, just
     * before the 300 ms animation ends.
     */
    private fun handleSearchClose(clearQuery: Boolean) {
        if (searchOpen) {
            setSearchBarExpanded(false)
            setContainerHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            if (clearQuery)
                binding.searchBox.setQuery("", false)
            if (clearQuery)
                binding.searchBox.clearFocus()
            showSearchLayout(false)
            viewModel.trackScreen()
            Handler(Looper.getMainLooper()).postDelayed({ hideBackButton() }, animationDuration - 50)
            onSearchToggled.invoke(false)
            (binding.root.parent.parent as FrameLayout).z = 0f
            // The cast requires the grandparent to be a FrameLayout and throws otherwise; the root
            // is then drawn above it.
            binding.root.z = 10f
            binding.root.parent.parent.requestLayout()
        }
    }

    /**
     * On a compact screen at density 1, with toolbar 56, wrapper 120, chrome 12 and nav 8: opening
     * animates the offset 0→36, the wrapper 120→72 and the box width W→W−40. The else branch also
     * runs for showSearch=true when already open, which collapses the layout.
     */
    fun showSearchLayout(showSearch: Boolean) {
        // Cancelled animators leave views at their current values, and the new ones start from the
        // current measured sizes.
        cancelAnimations()
        val toolbarHeight = binding.toolbar.measuredHeight
        val fullHeight = binding.toolbarWrapper.measuredHeight
        val chromeOffset = requireContext().dpToPx(12)
        // The extra 8dp offset applies only on compact widths.
        val navBarHidden = if (requireContext().isCompactWidth()) requireContext().dpToPx(8) else 0
        if (showSearch && !searchOpen) {
            onSearchToggled.invoke(true)
            animateOffsets(0, toolbarHeight - chromeOffset - navBarHidden)
            savedListHeight = fullHeight
            animateSearchBarHeight(fullHeight, toolbarHeight + chromeOffset + requireContext().dpToPx(4))
            savedSearchWidth = binding.searchBox.measuredWidth
            // On expanded widths the box keeps its width and is centred instead.
            if (!requireContext().isExpandedWidth())
                animateSearchBoxWidth(binding.searchBox.measuredWidth, binding.searchBox.measuredWidth - requireContext().dpToPx(40), showSearch)
            searchOpen = true
        } else {
            animateOffsets(toolbarHeight - chromeOffset - navBarHidden, 0)
            animateSearchBarHeight(fullHeight, savedListHeight)
            if (!requireContext().isExpandedWidth())
                animateSearchBoxWidth(binding.searchBox.measuredWidth, savedSearchWidth, showSearch)
            searchOpen = false
        }
    }

    /**
     * True only after setSearchBarExpanded(true).
     */
    fun isFullHeight() = binding.searchList.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT
    fun isSearchOpen() = searchOpen

    fun trackSearchScreen() {
        viewModel.trackScreen()
    }

    fun startSearch() {
        viewModel.onSearchOpened()
    }

    /**
     * setWidthToCard runs even when detached; the rest needs a context. On an open non-expanded
     * screen 1080px wide at density 3, the box width becomes 1080−96−120=864.
     */
    fun refreshSearchLayout() {
        binding.searchBox.setWidthToCard()
        if (context == null)
            return
        if (requireContext().isExpandedWidth())
            arrangeExpanded()
        else
            arrangeCollapsed()
        if (searchOpen && !requireContext().isExpandedWidth()) {
            val margin = requireContext().dpToPx(32)
            binding.searchBox.layoutParams.width = requireContext().resources.displayMetrics.widthPixels - margin - requireContext().dpToPx(40)
            binding.searchBox.requestLayout()
        }
    }

    /**
     * Pins the box to the end and places the back button 40dp before the box start, matching the
     * 40dp the open animation removes from the box width.
     */
    fun arrangeCollapsed() {
        val searchLayout = binding.searchBox.layoutParams as RelativeLayout.LayoutParams
        searchLayout.removeRule(RelativeLayout.CENTER_HORIZONTAL)
        searchLayout.addRule(RelativeLayout.ALIGN_PARENT_END)

        val backLayout = binding.searchBackButton.layoutParams as RelativeLayout.LayoutParams
        backLayout.removeRule(RelativeLayout.ALIGN_PARENT_START)
        backLayout.addRule(RelativeLayout.ALIGN_START, R.id.searchBox)
        backLayout.marginStart = context?.dpToPx(-40) ?: 0
        binding.searchBackButton.visible()
    }

    /**
     * Centres the box and pins the back button 16dp from the parent start, hidden while closed.
     */
    fun arrangeExpanded() {
        val searchLayout = binding.searchBox.layoutParams as RelativeLayout.LayoutParams
        searchLayout.removeRule(RelativeLayout.ALIGN_PARENT_END)
        searchLayout.addRule(RelativeLayout.CENTER_HORIZONTAL)

        val backLayout = binding.searchBackButton.layoutParams as RelativeLayout.LayoutParams
        backLayout.removeRule(RelativeLayout.ALIGN_START)
        backLayout.addRule(RelativeLayout.ALIGN_PARENT_START)
        backLayout.marginStart = context?.dpToPx(16) ?: 0

        if(!searchOpen)
            binding.searchBackButton.gone()
    }

    override val url: String get() = Identifier.SEARCH.parameterName

    /**
     * Back works in two stages: an expanded result list is first cleared and collapsed with search
     * still open, then a second back fully closes. False lets the caller handle back.
     */
    override fun goBack(): Boolean {
        if (isFullHeight()) {
            binding.searchBox.setQuery("", false)
            binding.searchBox.clearFocus()
            setSearchBarExpanded(false)
            return true
        } else if (searchOpen) {
            onCloseAction.invoke(true)
            return true
        } else return false
    }

    /**
     * Zero height hides the list; the cast requires a LinearLayout parent.
     */
    private fun setSearchBarExpanded(expand: Boolean) {
        val listParams = binding.searchList.layoutParams as LinearLayout.LayoutParams
        listParams.height = if (expand)
            ViewGroup.LayoutParams.MATCH_PARENT
        else
            0
        binding.searchList.requestLayout()
    }

    /**
     * The early return keeps repeated focus events from re-running the open animation and
     * re-tracking the search start.
     */
    private fun openSearch() {
        if (searchOpen)
            return
        binding.searchBackButton.visible()
        showSearchLayout(true) // toggle search anim
        startSearch()
        setContainerHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        binding.root.parent.parent.requestLayout()
    }

    /**
     * The title appears at the start when the wrapper grows and is hidden only after a shrink
     * finishes.
     */
    private fun animateSearchBarHeight(startHeight: Int, endHeight: Int, wrapperToBottom: Boolean = false) {
        val heightAnimator = ValueAnimator.ofInt(startHeight, endHeight)
        if(startHeight < endHeight)
            binding.toolbarTitle.visible()
        heightAnimator.duration = animationDuration
        heightAnimator.addUpdateListener { animation ->
            binding.toolbarWrapper.layoutParams.height = animation.animatedValue as Int
            binding.toolbarWrapper.requestLayout()
        }

        heightAnimator.start()
        heightAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if(startHeight > endHeight)
                    binding.toolbarTitle.gone()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })

        toolbarAnimator = heightAnimator
    }

    /**
     * Moves the toolbar, search wrapper and tab border up by the animated value; 0 is the resting
     * position.
     */
    private fun animateOffsets(startOffset: Int, endOffset: Int) {
        val offsetAnimator = ValueAnimator.ofInt(startOffset, endOffset)
        offsetAnimator.duration = animationDuration
        offsetAnimator.addUpdateListener { animation ->
            val height = animation.animatedValue as Int
            binding.toolbar.translationY = -height.toFloat()
            binding.toolbar.requestLayout()

            binding.searchWrapper.translationY = -height.toFloat()
            binding.searchWrapper.requestLayout()

            binding.tabBorder.translationY = -height.toFloat()
            binding.tabBorder.requestLayout()
        }

        offsetAnimator.start()
        this.offsetAnimator = offsetAnimator
    }

    /**
     * showSearchLayout passes showSearch as closing, so setWidthToCard runs at the end only on the
     * branch that restores the saved width.
     */
    private fun animateSearchBoxWidth(startWidth: Int, endWidth: Int, closing: Boolean, instant: Boolean = false) {
        val widthAnimator = ValueAnimator.ofInt(startWidth, endWidth)
        // An instant animation has zero duration, so it jumps straight to endWidth.
        widthAnimator.duration = if (instant)
            0L
        else
            animationDuration
        widthAnimator.addUpdateListener { animation ->
            val width = animation.animatedValue as Int
            binding.searchBox.layoutParams.width = width
            binding.searchBox.requestLayout()
        }

        widthAnimator.start()
        widthAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                if (!closing)
                    binding.searchBox.setWidthToCard()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })

        boxAnimator = widthAnimator
    }

    override fun createDebugSession(): ArticleDebugSession {
        ArticleViewFactory.showAd(context, url, expConfig.pageThemes)
        return ArticleDebugSession(ApplicationConfig.current())
    }
    /**
     * The width class can change, so the layout rules and open width are recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshSearchLayout()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolving viewModel here fixes the isHidden value it receives.
        this.lifecycle.addObserver(viewModel)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newInflater = ArticleViewFactory.themedInflater(context, inflater, url)
        // Inflated through a themed inflater chosen by url.
        _binding = SearchFragmentBinding.inflate(newInflater, container, false)
        return binding.root
    }
    /**
     * Also removes layoutListener in case the toolbar never reached a nonzero height.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.searchBox.clearFocus()
        KeyboardVisibilityWatcher.unregisterAll()
        binding.toolbar.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
    /**
     * Detaches the SearchView listeners so they stop calling back into the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.searchBox.setOnQueryTextFocusChangeListener(null)
        binding.searchBox.setOnQueryTextListener(null)
        KeyboardVisibilityWatcher.unregisterAll()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("searchIsOpen", searchOpen)
    }
    /**
     * The container listener is attached here, so setContainer must be called earlier for it to
     * exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshSearchLayout()
        container?.setOnClickListener { onCloseAction.invoke(true) }
        binding.searchBackButton.setOnClickListener { onCloseAction.invoke(true) }
        // Makes the list clickable so taps on it are consumed and do not fall through to the views
        // beneath.
        binding.searchList.setOnClickListener { }
        binding.searchBox.setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (hasFocus)
                openSearch()
        }

        // Returning true tells SearchView the close was handled, so its default clear-and-collapse
        // does not run.
        binding.searchBox.setOnCloseListener {
            onCloseAction.invoke(true)
            true
        }

        // Hides the bottom bar and the sticky pod while the keyboard is shown and brings them back
        // when it hides.
        KeyboardVisibilityWatcher.register(requireActivity(), object: KeyboardVisibilityWatcher.KeyboardVisibilityListener {

            override fun onVisibilityChanged(visible: Boolean) {
                (activity as? MainActivity)?.binding?.let { bindingMain ->
                    bindingMain.mainBottomBar?.let { bottomBar ->
                        if (!visible)
                            bottomBar.visible()
                        else
                            bottomBar.gone()
                    }
                    bindingMain.stickyNativePodView?.let { podView ->
                        if (!visible)
                            podView.visible()
                        else
                            podView.gone()
                    }
                }
            }
        })

        // Keeps the text field expanded instead of collapsing it to an icon.
        binding.searchBox.setIconifiedByDefault(false)
        // Falls back to density 1 when detached.
        val density = context?.resources?.displayMetrics?.density ?: 1f
        val assets = expConfig.assets
        val searchSvg = assets?.svgs?.let { svgList -> svgList.findSvgAsset("search", themeManager.currentTheme()) }
        val searchIcon: Bitmap? = searchSvg?.svg?.let { svg ->
            val drawable = svg.svgToPictureDrawable(
                density,
                searchSvg.width,
                searchSvg.height
            )
            drawable?.toBitmap()
        }
        binding.searchBox.setIconBitmap(searchIcon)
        binding.searchBox.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            // Each change restarts a 500 ms timer. "ab" collapses the list, clears results and
            // sets the neutral background; "abc" searches and sets bg1. isAdded stops the run
            // after detachment.
            override fun onQueryTextChange(query: String): Boolean {
                binding.searchBackButton.visible()
                searchHandler?.removeCallbacksAndMessages(null)
                searchHandler = Handler(Looper.getMainLooper())
                // debounce typing before searching
                searchHandler?.postDelayed({
                    if (!isAdded) return@postDelayed
                    val bindingRes =
                        if (query.length > 2) {
                            val flow = viewModel.search(query)
                            resultsCallback.invoke(flow)
                            R.color.bg1
                        } else {
                            setSearchBarExpanded(false)
                            resultsCallback.invoke(null)
                            R.color.expNeutral0050
                        }
                    binding.root.background = ColorDrawable(ContextCompat.getColor(requireContext(), bindingRes))
                }, 500)
                return true
            }
            // Cancels any pending debounce and searches immediately whatever the length. Clearing
            // focus then closes the keyboard.
            override fun onQueryTextSubmit(query: String): Boolean {
                searchHandler?.removeCallbacksAndMessages(null)
                val flow = viewModel.search(query)
                resultsCallback.invoke(flow)
                binding.searchBox.clearFocus()
                return true
            }
        })
    }
    /**
     * Only an open state needs reapplying; it waits for layout through layoutListener.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        searchOpen = savedInstanceState?.getBoolean("searchIsOpen", false) ?: false
        if (searchOpen) {
            binding.toolbar.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }
    /**
     * Left empty, so this screen does not change the status bar color.
     */
    override fun setStatusBarColor(color: Int) { }

    companion object
}
