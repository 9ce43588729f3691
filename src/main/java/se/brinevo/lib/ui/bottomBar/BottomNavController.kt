/*
 * Connects the bottom navigation bar to the fragment navigator and the visible tab fragment. On
 * construction it registers itself as the device message listener and as the bar's selection
 * listener, then fills the bar from the config's bottom bar items. A tap either lets the visible
 * root page react itself or pushes the item's URL onto the navigator and passes an article link to
 * the visible tab fragment's request handler. Device messages toggle the profile red badge, and
 * dispose() must be called to unregister from the message manager.
 */
package se.brinevo.lib.ui.bottomBar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.BaseContentFragment
import app.util.DeviceInfo
import app.discover.MenuFragment
import entitlement.EntitlementStore
import app.environment.AppEnvironment
import app.ui.extensions.toArticleLink
import app.menu.DeviceApiMessageListener
import app.menu.DeviceMessageManager
import app.bridge.FragmentNavigator
import app.bridge.WebRequestHandler
import app.section.WebPageFragment
import se.brinevo.api.config.model.BottomBarItem
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.DeviceApiMessage
import se.brinevo.lib.tracking.TrackingManager
import app.extensions.normalizeName

class BottomNavController(
    private val bottomNavView: BottomNavView,
    private val tracker: TrackingManager,
    private val fragmentManager: FragmentManager,
    private val deviceInfo: DeviceInfo,
    private val env: AppEnvironment,
    private val entitlementProvider: EntitlementStore,
    private val navigator: FragmentNavigator,
    private val deviceApiMessageProvider: DeviceMessageManager,
    expConfig: ExpConfig
) : BottomNavView.OnItemSelectedListener, DeviceApiMessageListener {

    private val items = expConfig.bottomBarItems

    init {
        deviceApiMessageProvider.listeners.add(this)

        bottomNavView.onItemSelectedListener = this
        bottomNavView.populateItems(items, expConfig, deviceInfo.isDarkMode())
    }

    /**
     * Returns null when the fragment manager holds no fragments, or when every fragment is hidden
     * and none is visible.
     */
    private fun findVisibleFragment(): Fragment? {
        val fragments = fragmentManager.fragments

        // Choose the last visible fragment if present,
        // otherwise the first one that is not hidden.
        return fragments.lastOrNull { it.isVisible } ?: fragments.firstOrNull { !it.isHidden }
    }

    private fun findTabFragment(): BaseContentFragment? {
        return findVisibleFragment() as? BaseContentFragment
    }

    /**
     * This is null when the visible fragment is not a BaseContentFragment, and then tap requests
     * are silently dropped.
     */
    private fun getCurrentTabCallbacks(): WebRequestHandler? {
        return findTabFragment()?.activityNavigator
    }

    /**
     * Only phones count here, so a tablet in landscape returns false.
     */
    private fun isLandscapeLayout() =
        deviceInfo.orientation() == DeviceInfo.Orientation.Landscape &&
                !env.isTablet()

    /**
     * The bar calls this when the tapped item's URL equals its current selection. notDeep is true
     * for a stack of 0 or 1 entries.
     */
    override fun onItemSelected(item: BottomBarItem) {
        val topFragment = this.findVisibleFragment()
        val notDeep = navigator.stackItems.size <= 1

        // At the root of the stack the current page handles the tap itself.
        if (topFragment is WebPageFragment && notDeep) {
            topFragment.smoothScrollToTop()
            return
        } else if (topFragment is MenuFragment && notDeep) {
            topFragment.notifySearchReady()
            return
        }

        var previousAddress: String? = null

        // The source address is read before pushUrl, so it is the page being left. For example,
        // with 3 stack entries it is the third entry's address; at the root it stays null.
        if (!notDeep) {
            previousAddress = navigator.stackItems.lastOrNull()?.address
        }

        navigator.pushUrl(item.link.linkUrl)
        val articleLink = item.link.toArticleLink(
            sourceId = previousAddress
        )

        // The URL is already pushed at this point, so if the link cannot be converted or there is
        // no tab handler, only the stack changes.
        if (articleLink != null) {
            getCurrentTabCallbacks()?.handleRequest(articleLink)
        }
    }

    /**
     * The bar calls this when the tapped item's URL differs from its current selection.
     */
    override fun onItemReselected(item: BottomBarItem) {
        tracker.broadcastLabel("tab_menu|" + item.title.normalizeName())

        navigator.insertUrl(item.link.linkUrl)

        // This branch runs only if the stack is still empty after insertUrl. Otherwise the stack
        // head's fragment is reopened.
        if (navigator.stackItems.size < 1) {
            val articleLink = item.link.toArticleLink()

            if (articleLink != null) {
                getCurrentTabCallbacks()?.handleRequest(articleLink)
            }
        } else {
            val head = navigator.stackItems.lastOrNull()
            if (head != null) {
                navigator.openFragment(
                    head.fragmentClass,
                    head.address
                )
            }
        }
    }

    fun detachBehavior() {
        bottomNavView.detachBehavior()
    }

    fun updateBehaviorState() {
        // The scroll behavior is detached, leaving the bar shown, for web pages in portrait. It is
        // attached in every other case, such as a web page on a phone in landscape.
        val shouldHideBottomView = findTabFragment() is WebPageFragment && !isLandscapeLayout()
        if (shouldHideBottomView) {
            detachBehavior()
        } else {
            attachBehavior()
        }
    }

    override fun onDeviceApiMessage(message: DeviceApiMessage?) {
        // A null message counts as no badge, so the badge is hidden.
        bottomNavView.postRedBadgeUpdate(message?.showRedBadge ?: false)
    }

    fun attachBehavior() {
        bottomNavView.attachBehavior()
    }

    fun dispose() {
        deviceApiMessageProvider.listeners.remove(this)
    }

    /**
     * Setting config changes the bar's visibility and theme. The behavior is then re-evaluated for
     * the current fragment.
     */
    fun applyConfig(value: BottomNavView.Config) {
        bottomNavView.config = value
        updateBehaviorState()
    }

    fun refreshSelection() {
        bottomNavView.updateSelection(navigator.currentAddress)
    }

    fun resetBehavior() {
        bottomNavView.refreshBehavior()
    }

    fun refreshPage() {
        val top = this.findTabFragment()
        top?.showBottomBanner(deviceInfo.isDarkMode(), false, entitlementProvider.isSubscriber())
    }
}
