/*
 * Base for content pages that reads the page's url, tracking info, saved scroll position and
 * one-shot flags from the fragment arguments, and drives the host MainActivity's bars, bottom
 * banner and toasts. Subclasses supply setStatusBarColor and may override onImpression,
 * onBeforeShow, onDestroyed and shouldCollapseAppBar. Impressions flow from trackVisibleContent,
 * which walks the visible rows of recyclerView, into trackImpression, which passes each content id
 * to onImpression only the first time this fragment instance sees it. Several members cast the
 * activity to MainActivity, and argument-backed flags are removed once read so they apply only
 * once.
 */
package app.core

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import article.ArticleViewFactory
import theme.BarConfigs
import ui.appbar.ApplicationConfig as AppBarConfig
import app.tracking.ImpressionTracker
import app.bridge.WebRequestHandler
import org.koin.android.ext.android.inject
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.BottomBarItem
import se.brinevo.api.config.model.PageTheme
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.Impression
import se.brinevo.api.gyarados.model.common.settings.RequestTrackingInfo
import se.brinevo.api.gyarados.model.section.banner.Banner
import se.brinevo.lib.MainActivity
import se.brinevo.lib.navigation.ScrollPosition
import app.feed.ContentPage
import app.feed.TrackableContent

abstract class BaseContentFragment : Fragment(), ContentPage,
    LifecycleObserver, BaseDialogFragment.Callbacks {

    var savedColor: Int? = null

    /**
     * Set by subclasses; scrollPosition and trackVisibleContent fall back to zero or do nothing
     * while it is null or has no LinearLayoutManager.
     */
    var recyclerView: RecyclerView? = null

    /**
     * Banner drawn by showBottomBanner; while null, that method hides the banner on a visible
     * page.
     */
    var banner: Banner? = null

    private var toast: Toast? = null

    private val expConfig: ExpConfig by inject()

    /**
     * Ids already reported by trackImpression; being a list, each check scans every id seen so
     * far.
     */
    private val trackedContentIds = mutableListOf<String>()
    val tracker = ImpressionTracker()
    /**
     * -1 until onViewCreated stores the configuration orientation the page was laid out in.
     */
    open var orientation: Int = -1

    fun getDefaultBarConfigs(
        @StringRes titleRes: Int,
        pageThemes: List<PageTheme> = expConfig.pageThemes,
        bottomBarItems: List<BottomBarItem> = expConfig.bottomBarItems
    ): BarConfigs {
        ArticleViewFactory.resolveTheme(context, url, pageThemes)
        // A url matching a bottom bar item is a top-level page, so its app bar gets no navigation
        // icon; any other page gets an Up arrow.
        val isArticle = ArticleViewFactory.isBottomBarUrl(url, bottomBarItems)
        val appBarConfig = AppBarConfig.create(
            titleRes,
            if (isArticle) AppBarConfig.NavigationIcon.None else AppBarConfig.NavigationIcon.Up
        )
        return BarConfigs(appBarConfig)
    }

    /**
     * Captures the first visible row and the pixel top of its view so the list can later be put
     * back at the same offset; with no LinearLayoutManager or no laid-out view, both parts fall
     * back to 0.
     */
    val scrollPosition: ScrollPosition
        get() {
            val linearLayoutManager =
                (recyclerView?.layoutManager as? LinearLayoutManager)
            val firstVisiblePosition = linearLayoutManager?.findFirstVisibleItemPosition()
            val firstVisibleView = firstVisiblePosition?.let {
                linearLayoutManager?.findViewByPosition(firstVisiblePosition)
            }
            val firstVisibleTop = firstVisibleView?.top ?: 0
            return ScrollPosition(
                firstVisiblePosition ?: 0,
                firstVisibleTop
            )
        }

    override val url: String
        get() {
            // Throws if the arguments hold no url, so every page must be created with one.
            return arguments?.getString("url")!!
        }

    val requestTrackingInfo: RequestTrackingInfo
        get() {
            // Missing text, a parse exception or a null parse all yield a default
            // RequestTrackingInfo, so callers never get null; the JSON is parsed again on each
            // read.
            return arguments?.getString("requestTrackingInfo")
                ?.let { trackingInfoJsonData ->
                    val jsonAdapter =
                        MoshiJsonParser.moshi.adapter(RequestTrackingInfo::class.java)
                    try {
                        jsonAdapter.fromJson(trackingInfoJsonData)
                    } catch (e: Exception) {
                        null
                    }
                } ?: RequestTrackingInfo()
        }

    /**
     * Hard cast that throws if the fragment is detached or hosted by another activity.
     */
    val mainActivity: MainActivity
        get() = activity as MainActivity

    val activityNavigator: WebRequestHandler?
        get() {
            return mainActivity.router
        }

    abstract fun setStatusBarColor(color: Int)

    /** Colours the window behind the page, for when the page has no view to colour. */
    fun setWindowBackground(color: Int) {
        activity?.window?.setBackgroundDrawable(ColorDrawable(color))
    }

    /** Shows the bars this page asks for (see createDebugSession) while it is the page on screen. */
    fun refreshToolbar() {
        if (!isAdded || isHidden) return
        // Without a session from createDebugSession there is nothing to apply, so the current bars
        // stay.
        val session = createDebugSession() ?: return
        (activity as? MainActivity)?.applyBarConfig(BarConfigs(session.config, session.bottomNavConfig))
    }

    /**
     * Reads the fromHiddenToolbar flag and deletes it, so only the first call can return true.
     */
    fun consumeFromHiddenToolbar(): Boolean {
        val isFromHiddenToolbar = arguments?.getBoolean("fromHiddenToolbar") ?: false
        arguments?.remove("fromHiddenToolbar")
        return isFromHiddenToolbar
    }

    /**
     * A page opened from a page whose app bar was scrolled away starts with the bar collapsed; the flag is read once.
     */
    open fun shouldCollapseAppBar(): Boolean = consumeFromHiddenToolbar()

    fun removeFragment(fragment: Fragment) {
        activity?.supportFragmentManager?.beginTransaction()?.remove(fragment)?.commit()
    }

    fun trackImpression(contentTracking: ContentTracking?) {
        val tracking = contentTracking ?: return
        val impression = tracking.impression ?: return
        // Each id is reported once per fragment instance, and later impressions for it are
        // dropped; tracking without an impression returns earlier and records no id, so a later
        // one that has an impression still counts.
        val trackedIdIndex = trackedContentIds.indexOfFirst { trackingId ->
            trackingId == tracking.id
        }
        if (trackedIdIndex != -1) {
            // already tracked impression
            return
        } else {
            trackedContentIds.add(tracking.id)
        }
        onImpression(impression)
    }

    open fun onImpression(impression: Impression) {}

    val savedScrollPosition: IntArray?
        get() {
            return arguments?.getIntArray("scrollPosition")
        }

    fun restoreScrollPosition() {
        savedScrollPosition?.let {
            // The array holds the row at index 0 and its pixel offset at index 1, e.g. [12, -40]
            // puts row 12 forty pixels above the top; row 0 is left alone, and the entry is
            // removed after use so later calls do not jump back.
            if (it[0] > 0) {
                (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    it[0],
                    it[1]
                )
                arguments?.remove("scrollPosition")
            }
        }
    }

    override fun onBeforeShow() {
        // To override
    }

    override fun onDestroyed() {
        // To override
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        orientation = requireActivity().resources.configuration.orientation
    }

    fun showToast(message: String) {
        // Cancels the previous toast so a quick series of messages shows only the newest instead
        // of queueing.
        toast?.cancel()
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG).also {
            it.show()
        }
    }

    fun showBottomBanner(
        darkMode: Boolean,
        useAnimation: Boolean = true,
        subscriber: Boolean
    ) {
        (activity as? MainActivity)?.binding?.let {
            it.premiumBanner?.let { bannerView ->
                if (banner != null && !isHidden) {
                    bannerView.showBanner(
                        banner!!, darkMode, useAnimation, subscriber
                    )
                } else if (!isHidden) {
                    bannerView.hideBanner()
                }

                // Set on every call and reads currentLink at click time, so it follows whichever
                // banner the view currently shows; a click with no link does nothing.
                bannerView.binding.container.setOnClickListener {
                    val hyperlink = bannerView.currentLink ?: return@setOnClickListener
                    (activity as? MainActivity)?.router?.handleRequest(hyperlink)
                }
            }
        }
    }

    fun trackVisibleContent(contentList: List<TrackableContent>) {
        if (contentList.isEmpty()) {
            return
        }
        val lm = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        var firstVisibleIndex = lm.findFirstVisibleItemPosition()
        val lastVisibleIndex = lm.findLastVisibleItemPosition()
        // -1 means no visible rows; an inverted range is skipped too.
        if (firstVisibleIndex == -1 || lastVisibleIndex == -1 ||
            firstVisibleIndex > lastVisibleIndex) {
            return
        }
        // Walks the visible positions inclusively, e.g. first 3 and last 5 track entries 3, 4 and
        // 5; positions past the end of contentList give null and trackImpression ignores them, so
        // contentList indices are taken to match adapter positions.
        while (true) {
            contentList.getOrNull(firstVisibleIndex)?.contentTracking.let {
                trackImpression(it)
            }
            if (firstVisibleIndex == lastVisibleIndex) {
                break
            }
            firstVisibleIndex += 1
        }
    }
}
