/*
 * Keeps the main activity's content container in step with a BackStack record of addressed pages.
 * openFragment reuses the fragment tagged with the suffixed address or creates one through
 * FragmentFactory. commitFragment then builds a single transaction that shows or adds it, hides
 * every other visible fragment, removes a popped page and pushes the address. goBack and
 * showStackItem walk that record backwards, showing live fragments again and recreating destroyed
 * ones. The FragmentManager is looked up afresh through the application's main activity, and
 * without it no transaction is committed.
 */
package app.bridge

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.core.BaseContentFragment
import app.core.BaseDialogFragment
import io.DebugMenuFragment
import app.feed.FeedPage
import logging.Log2
import app.onboarding.OnboardingDialogFragment
import app.section.WebPageFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.launcher.R
import se.brinevo.lib.ExpApplication
import se.brinevo.lib.navigation.ScrollPosition
import se.brinevo.lib.navigation.StackItem

class FragmentNavigator(
    private val context: Context,
    private val factory: FragmentFactory,
    private val startPageUrl: String,
    private val expBackStack: BackStack,
    private val expConfig: ExpConfig
) {
    interface NavigationListener {
        fun onPageChanged(fragment: FeedPage)
    }

    /**
     * The value is null when the context is not an ExpApplication or there is no main activity,
     * and it is read again on every access.
     */
    private val fragmentManager: FragmentManager?
        get() = (context as? ExpApplication)?.mainActivity?.supportFragmentManager

    val currentAddress: String
        get() = expBackStack.activeAddress

    val stackItems: List<StackItem>
        get() = expBackStack.currentStack

    fun openFragment(
        fragmentClass: Class<*>,
        address: String,
        bundle: Bundle = Bundle(),
        disappearing: Boolean = true,
        initialScrollPosition: ScrollPosition? = null,
        removePrevious: Boolean = true,
        appearingFirst: Boolean = false,
        stackSuffix: String? = null
    ) {
        // Dismiss a visible debug menu before opening another fragment
        fragmentManager?.fragments?.lastOrNull { it.isVisible }?.let {
            // Only the topmost visible fragment is checked, so a debug menu further down stays
            // open.
            if (it is DebugMenuFragment) {
                it.dismiss()
            }
        }
        // Only the url without the stack suffix is stored in the arguments
        bundle.putString("url", expBackStack.stripStackSuffix(address))

        initialScrollPosition?.let {
            // The position is stored as a two-element array, with the position first and the
            // offset second.
            bundle.putIntArray(
                "scrollPosition",
                intArrayOf(it.position, it.offset)
            )
        }

        val fullAddress = expBackStack.appendStackSuffix(address)
        // An already added fragment with the same tag is reused as it is, so the bundle prepared
        // above only reaches newly created fragments.
        val fragment = findFragment(fullAddress) ?: factory.create(
            fragmentClass,
            bundle
        )

        // removePrevious is passed on as popped, which only decides whether a newly added fragment
        // slides in from the right.
        commitFragment(
            fragmentClass,
            fullAddress,
            disappearing,
            fragment,
            appearingFirst,
            removePrevious,
            stackSuffix
        )
    }

    /**
     * The form navigation requests use: no bundle gives empty arguments, a page not added to the back stack is not
     * pushed, and the id of the page the request came from goes into the arguments as "sourceId".
     */
    fun openFragment(
        fragmentClass: Class<*>,
        id: String,
        bundle: Bundle?,
        shouldAddToBackStack: Boolean = true,
        sourceId: String? = null
    ) {
        val args = bundle ?: Bundle()
        sourceId?.let { args.putString("sourceId", it) }
        // shouldAddToBackStack becomes disappearing, the flag that decides whether commitFragment
        // pushes the address; the other options keep their defaults.
        openFragment(fragmentClass, id, args, disappearing = shouldAddToBackStack)
    }

    fun goToStart() {
        if (!goBack()) {
            expBackStack.clearAll()
            openFragment(WebPageFragment::class.java, startPageUrl)
        }
    }

    private fun isBottomBarPage(fragment: Fragment): Boolean {
        // Fragments that are not content fragments get an empty url. A fragment counts as a bottom
        // bar page only when its suffixed url equals one of the strings built from a bottom bar
        // link, "_currentStack=" and that url.
        val url = (fragment as? BaseContentFragment)?.url.orEmpty()
        val addresses = expConfig.bottomBarItems.map {
            "${it.link.linkUrl}_currentStack=$url"
        }

        return addresses.contains(expBackStack.appendStackSuffix(url))
    }

    fun showStackItem(item: StackItem? = null) {
        // With no item, the top is popped and its address is passed on so the popped page gets
        // removed. A given item is shown without removing anything.
        val removeAddress: String?
        val stackItem: StackItem?
        if (item == null) {
            val popResult = expBackStack.pop()
            removeAddress = popResult?.removeAddress
            stackItem = popResult?.goBackItem
        } else {
            removeAddress = null
            stackItem = item
        }

        if (stackItem != null) {
            // A destroyed item is recreated from its saved class, bundle and scroll position, and
            // appearingFirst suppresses the slide-in animation.
            if (stackItem.isDestroyed) {
                openFragment(
                    stackItem.fragmentClass,
                    stackItem.address,
                    stackItem.bundle,
                    disappearing = true,
                    initialScrollPosition = stackItem.scrollPosition,
                    appearingFirst = true,
                    stackSuffix = removeAddress
                )
            } else {
                // A live item whose fragment can no longer be found by tag is skipped. Because
                // disappearing defaults to true, showing the item pushes its address again.
                val fragment = findFragment(stackItem.address) ?: return
                commitFragment(
                    stackItem.fragmentClass,
                    stackItem.address,
                    fragment = fragment,
                    appearingFirst = true,
                    stackSuffix = removeAddress
                )
            }
        }
    }

    private fun commitFragment(
        fragmentClass: Class<*>,
        address: String,
        disappearing: Boolean = true,
        fragment: Fragment,
        appearingFirst: Boolean = false,
        popped: Boolean = true,
        stackSuffix: String? = null
    ) {
        // The manager is read once so the transaction and the checks below all use the same
        // instance.
        val fragmentManager = fragmentManager
        val fragmentTransaction = fragmentManager?.beginTransaction()

        if (fragmentManager != null && fragmentTransaction != null) {

            showFragment(fragment, address, fragmentTransaction, appearingFirst, popped)

            // Only the top item within a stack should be visible, so hide all other fragments
            fragmentManager.fragments.forEach {
                if (it != fragment && it.isVisible) {
                    fragmentTransaction.hide(it)
                }
            }

            // The popped page, tagged with stackSuffix, is removed in the same transaction, sliding
            // out unless it is a bottom bar page.
            val currentFragment = findFragment(stackSuffix)
            if (currentFragment != null) {
                if (!isBottomBarPage(currentFragment)) {
                    // Custom animations apply only to operations added after the call, so these
                    // affect the removal and not the add made earlier in showFragment.
                    fragmentTransaction.setCustomAnimations(
                        R.anim.slide_in_enter, R.anim.slide_out_to_right)
                }
                fragmentTransaction.remove(currentFragment)
            }

            if (disappearing) {
                // The fragment's own arguments are pushed, so a reused fragment is recorded with
                // the bundle it was created with.
                val bundle = fragment.arguments ?: Bundle()
                expBackStack.push(address, fragmentClass, bundle, appearingFirst)
            }

            // The listener is only notified once the transaction has been committed and the new
            // top fragment is in place.
            fragmentTransaction.runOnCommit { onBackStackChanged() }
        }
        // Once the state has been saved only a commit that allows state loss is possible
        fragmentManager?.isStateSaved.let {
            if (it == true) fragmentTransaction?.commitAllowingStateLoss() else fragmentTransaction?.commit()
        }

    }

    private fun showFragment(
        fragment: Fragment,
        address: String,
        fragmentTransaction: FragmentTransaction,
        appearingFirst: Boolean,
        popped: Boolean
    ) {
        // An already added fragment is shown with no animation. A new one is added under its
        // address as tag, which is the tag findFragment later looks up.
        if (fragment.isAdded) {
            fragmentTransaction.show(fragment)
        } else {
            // A destroyed item being restored passes appearingFirst true and gets no slide-in. A
            // new page opened with removePrevious true slides in from the right unless it is a
            // bottom bar page.
            if (!appearingFirst && !isBottomBarPage(fragment) && popped) {
                fragmentTransaction.setCustomAnimations(
                    R.anim.slide_in_from_right, R.anim.slide_out_exit)
            }

            fragmentTransaction.add(R.id.content_container, fragment, address)
        }
    }

    fun canGoBack(): Boolean {
        // This is true even for a single item; goBack decides separately whether that item can be
        // left.
        return expBackStack.currentStackSize > 0
    }

    fun clearStack() {
        expBackStack.clearAll()
    }

    private fun findFragment(address: String?): Fragment? =
        fragmentManager?.findFragmentByTag(address)

    private fun currentFragment(): Fragment? =
        findFragment(expBackStack.topAddress)

    fun currentPage(): FeedPage? = currentFragment() as? FeedPage

    private var listener: NavigationListener? = null

    /**
     * Set listener to get called on [NavigationListener.onPageChanged]
     */
    fun setListener(listener: NavigationListener?) {
        this.listener = listener
    }

    fun showStickyPod(url: String) {
        // The stream plays in the activity's sticky view whatever page is showing; the start page
        // is opened only when the manager holds no fragments at all.
        if (fragmentManager?.fragments?.isEmpty() == true) {
            // Only make sure its loaded if it wasnt already
            openFragment(WebPageFragment::class.java, startPageUrl)
        }

        (context as ExpApplication).mainActivity?.let { mainActivity ->
            mainActivity.binding.stickyNativePodView.playStream(url)
        }
    }

    fun goBack(): Boolean {
        // The checks run in order: the page's own back handling, then leaving a one-item stack
        // when other stacks exist, then returning a one-item stack to the start page, then popping
        // a deeper stack. A single stack holding only the suffixed start page falls through to
        // false, and so does an empty stack.
        val isLastOnStack = expBackStack.currentStackSize == 1
        val hasMoreThanOneStack = isLastOnStack && expBackStack.stacks.size > 1
        val canGoBackFurther = isLastOnStack &&
                expBackStack.topAddress != expBackStack.appendStackSuffix(startPageUrl)
        if (currentPage()?.goBack() == true) {
            // Don't handle the back navigation in the activity.
            return true
        } else if (hasMoreThanOneStack) {
            expBackStack.removeCurrentStack()
            // The item is passed explicitly, so nothing is popped or removed, and showing it
            // pushes it again.
            showStackItem(expBackStack.currentStack.lastOrNull())
        } else if (canGoBackFurther) {
            expBackStack.clearAll()
            expBackStack.activeAddress = startPageUrl
            openFragment(WebPageFragment::class.java, startPageUrl)
        } else if (expBackStack.currentStackSize > 1) {
            showStackItem()
        } else {
            // The user is on the root tab/page and can't go back anywhere, handle the back
            // navigation in the activity.
            return false
        }
        return true
    }

    fun pushUrl(linkUrl: String) {
        expBackStack.resetTab(linkUrl)
    }

    fun insertUrl(linkUrl: String) {
        expBackStack.selectTab(linkUrl)
    }

    fun restoreState(savedInstanceState: Bundle?) {
        expBackStack.restoreState(savedInstanceState)
    }

    fun saveState(outState: Bundle) {
        expBackStack.saveState(outState)
    }

    fun showBottomSheet(fragmentClass: Class<*>, address: String, args: Bundle?) {
        val bundle = args ?: Bundle()
        // An existing "url" argument is kept and the address only fills in a missing one. The
        // sheet is tagged with the address and never recorded on the back stack.
        bundle.putString("url", bundle.getString("url") ?: address)
        val bottomSheetFragment = factory.create(
            fragmentClass, bundle
        ) as BottomSheetDialogFragment
        fragmentManager?.let {
            val transaction = it.beginTransaction()
            bottomSheetFragment.show(transaction, address)
        }
    }

    fun showTabFragment(fragmentClass: Class<*>, address: String, args: Bundle?) {
        val bundle = args ?: Bundle()
        // Make sure the start page is loaded unless the onboarding dialog is opened
        if (fragmentClass != OnboardingDialogFragment::class.java &&
            fragmentManager?.fragments?.isEmpty() == true
        ) {
            // Only make sure its loaded if it wasnt already
            openFragment(WebPageFragment::class.java, startPageUrl)
        }

        // Unlike in showBottomSheet, any existing "url" argument is replaced by the address.
        bundle.putString("url", address)

        val baseDialogFragment = factory.create(fragmentClass, bundle) as BaseDialogFragment
        fragmentManager?.let {
            val fragment = currentFragment()
            // The dialog reports to the current top fragment when that fragment is a
            // BaseContentFragment; otherwise it gets a null listener.
            baseDialogFragment.setListener(fragment as? BaseContentFragment)
            val fragmentTransaction = it.beginTransaction()
            baseDialogFragment.showWithTransaction(fragmentTransaction, address)
        }
    }

    private fun onBackStackChanged() {
        if (Log2.loggerCount() > 0) Log2.verbose(null, "onBackStackChanged ${currentPage()}")
        currentPage()?.let {
            listener?.onPageChanged(it)
        }
    }
}
