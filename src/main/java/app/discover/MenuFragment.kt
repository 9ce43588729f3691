/*
 * Hosts the discover screen: a Compose menu is drawn into the binding's discover view, and a
 * SearchFragment lives in the layout's search container. Page-view tracking comes from two paths,
 * the lifecycle (onResume, onPause, onDestroy) and hide or unhide events, and both go through
 * handleEnter and handleLeave. The search fragment's toggle reaches the same two methods through
 * hiddenChangeListener. While search is open, those methods hand tracking to the search fragment
 * instead of the discover page. The binding exists only between onCreateView and onDestroyView,
 * and the soft input mode follows visibility.
 */
package app.discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import article.ArticleDebugSession
import article.ArticleViewFactory
import app.bridge.NavigationEvents
import app.core.BaseContentFragment
import app.ui.binding.FragmentDiscoverBinding
import org.koin.android.ext.android.inject
import java.lang.ref.WeakReference
import ui.appbar.ApplicationConfig
import se.brinevo.api.bntracking.BnEngagement
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.menu.Menu
import se.brinevo.lib.content.search.SearchFragment
import se.brinevo.lib.tracking.TrackingManager

class MenuFragment : BaseContentFragment() {
    /**
     * Holds the last value passed to onHiddenChanged; while it is true, handleEnter tracks nothing
     * and handleLeave skips the view-end call.
     */
    private var isHidden = false

    private val menu: Menu by inject()
    private val trackingManager: TrackingManager by inject()
    /**
     * Fixed tracking payload used for every page view, view end and engagement sent from this
     * screen.
     */
    private val trackingInfo = StandardTrackingInfo(
        contentId = "discover",
        title = "discover",
        isPremium = false,
        contentType = "navigation",
        pageLevels = listOf("discover"),
        sectionTree = listOf("Discover"),
        linkUrl = "https://www.newsbrand.example/app-screen/discover",
        brand = "newsbrand"
    )

    /**
     * Shared by onHiddenChanged and the search fragment's toggle callback, so both go through the
     * same enter and leave tracking.
     */
    private val hiddenChangeListener: (Boolean) -> Unit =
        { hidden ->
            if (!hidden) {
                handleEnter()
            } else {
                handleLeave()
            }
        }

    private var binding: FragmentDiscoverBinding? = null

    /**
     * Looked up fresh on every access. Any exception yields null, including the one getBinding
     * throws once the binding is null, so callers such as handleLeave from onDestroy still run
     * after onDestroyView.
     */
    private val searchFragment: SearchFragment?
        get() {
            return try {
                getBinding().searchFragmentContainer.getFragment<SearchFragment>()
            } catch (e: Exception) {
                null
            }
        }

    /**
     * If search is open, only the search screen is tracked and the flush is skipped. Otherwise the
     * discover view end is recorded unless the fragment is hidden, and listeners are flushed in
     * either case.
     */
    private fun handleLeave() {
        searchFragment.let { fragment ->
            if (fragment?.isSearchOpen() == true) {
                fragment.trackSearchScreen()
                return
            }
        }

        if (!isHidden) {
            trackingManager.trackViewEnd(
                trackingInfo
            )
        }
        trackingManager.flushListeners()
    }

    /**
     * Does nothing while hidden. If search is open, it restarts search instead of counting a
     * discover page view; otherwise it marks the start, then broadcasts and tracks the page view,
     * in that order.
     */
    private fun handleEnter() {
        if (isHidden) {
            return
        }
        searchFragment.let { fragment ->
            if (fragment?.isSearchOpen() == true) {
                fragment.startSearch()
                return
            }
        }
        trackingManager.markViewStart()
        trackingManager.broadcastTrackingInfo(trackingInfo)
        trackingManager.trackPageView(trackingInfo)
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    private fun bindContent() {
        val binding = getBinding()


        // The window size class is read on each composition, so the menu layout follows width
        // changes such as rotation.
        binding.discoverView.setContent {
            val sizeClass =
                calculateWindowSizeClass(requireActivity()).widthSizeClass
            val fragment = WeakReference(this@MenuFragment).get()


            if (fragment != null) {
                // A link click navigates first and then sends the engagement, carrying that link's
                // URL.
                discoverMenu(
                    menu = fragment.menu,
                    onLinkClick = { link, engagement ->
                        fragment.openLinkIn(fragment, link = link)
                        fragment.trackEngagement(engagement, link)
                    },
                    windowSizeClass = sizeClass
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        bindContent()


        // This wiring runs after bindContent, when the layout's search container and its fragment
        // exist; if the lookup fails, the search fragment gets neither its container nor the
        // toggle callback.
        val fragment = searchFragment
        fragment?.setContainer(getBinding().searchFragmentContainer)


        fragment?.setOnSearchToggled(hiddenChangeListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view passed here comes from ArticleViewFactory for this screen's url, and the
        // generated binding is inflated with it without attaching to container.
        val binding =
            FragmentDiscoverBinding.inflate(
                ArticleViewFactory.createView(context, inflater, url),
                container,
                false
            )

        this.binding = binding
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing this means the view is not held after destruction; from here until the next
        // onCreateView, getBinding throws.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs after the view is gone, so searchFragment resolves to null and only the
        // view-end and flush steps can happen.
        handleLeave()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On unhide, isHidden is set before the listener runs, so handleEnter is not blocked by the
        // old value; on hide it is set after, so handleLeave still tracks the view end.
        if (!hidden) isHidden = hidden
        hiddenChangeListener.invoke(hidden)
        isHidden = hidden

        updateSoftInputMode(hidden)
    }

    override fun onPause() {
        super.onPause()
        handleLeave()
        updateSoftInputMode(true)
    }

    override fun onResume() {
        super.onResume()
        handleEnter()
        updateSoftInputMode(false)
    }

    override fun setStatusBarColor(color: Int) {
        // The status bar color is left unchanged on this screen.
    }

    /**
     * Does nothing when the search fragment cannot be found or has no close action.
     */
    fun notifySearchReady() {
        searchFragment?.onCloseAction?.invoke(true)
    }

    /**
     * A visible screen uses ADJUST_NOTHING, so the keyboard does not resize the window; hidden or
     * paused restores ADJUST_RESIZE. Nothing changes when there is no attached activity or window.
     */
    private fun updateSoftInputMode(hidden: Boolean) {
        val softInputMode = if (!hidden) {
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        } else {
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        }

        this.activity?.window?.setSoftInputMode(softInputMode)
    }

    /**
     * Sends an ArticleLink event, flagged as coming from the heat map, through the owner's
     * navigator; if that navigator is null, the click is dropped.
     */
    private fun openLinkIn(ownerFragment: MenuFragment, link: Link) {
        val event = NavigationEvents.ArticleLink(
            link = link,
            isFromHeatMap = true
        )

        ownerFragment.activityNavigator?.handleRequest(event)
    }

    private fun trackEngagement(
        engagement: BnEngagement?,
        link: Link
    ) {
        // A null engagement sends nothing. Before tracking against this screen's payload, the
        // engagement's destination URL is overwritten with the clicked link's URL.
        engagement?.let { it ->
            it.destination?.url = link.linkUrl
            trackingManager.trackEngagement(it, trackingInfo)
        }
    }

    override val url: String
        get() = Identifier.MENU.parameterName

    override fun goBack(): Boolean {
        // Back handling is passed entirely to the search fragment; unlike the searchFragment
        // property, this lookup is not wrapped in a try, so it throws when the binding is null.
        return getBinding().searchFragmentContainer.getFragment<SearchFragment>().goBack()
    }

    override fun createDebugSession(): ArticleDebugSession {
        return ArticleDebugSession(config = ApplicationConfig.current())
    }

    private fun getBinding(): FragmentDiscoverBinding {
        // Valid only between onCreateView and onDestroyView; outside that window the !! throws
        // NullPointerException.
        return binding!!
    }


}
