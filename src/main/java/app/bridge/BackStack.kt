/*
 * Keeps one list of StackItem per tab, keyed by the tab's address in a LinkedHashMap whose
 * iteration order runs from least to most recently selected tab. activeAddress picks which list
 * push, pop and the other stack calls act on. Fragments for those items are looked up by address
 * tag in the main activity's FragmentManager, and are hidden or removed as stacks are trimmed,
 * reset or cleared. saveState and restoreState carry the stacks, their order and the active tab
 * through a Bundle, and restoreState does nothing once the current stack holds items.
 */
package app.bridge

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.BaseContentFragment
import se.brinevo.lib.ExpApplication
import se.brinevo.lib.navigation.ScrollPosition
import se.brinevo.lib.navigation.StackItem

/**
 * A nested navigation stack that holds all previous addresses.
 */
class BackStack(private val context: Context, private val startPageUrl: String) {

    companion object

    /**
     * Separator between a fragment address and the tab it belongs to, e.g. address "page" in tab
     * "home" becomes "page_currentStack=home".
     */
    private val STACK_SUFFIX = "_currentStack="

    // Mutable state for the stacks of each tab
    var stacks = linkedMapOf<String, MutableList<StackItem>>()
        private set
    var activeAddress: String = startPageUrl
    /**
     * Reading this inserts an empty list for activeAddress when none exists, so even a plain read
     * can add a map entry.
     */
    val currentStack: MutableList<StackItem>
        get() = stacks.getOrPut(activeAddress) { arrayListOf() }

    fun restoreState(state: Bundle?) {
        // Skips restoring while live items exist, so saved state never overwrites stacks in use;
        // the currentStack read here may itself add an empty entry.
        if (currentStack.isNotEmpty()) return
        activeAddress = state?.getString("expBackStackActiveTab") ?: startPageUrl
        val order = state?.getStringArray("expBackStackOrder")
        val restoredStacks = linkedMapOf<String, MutableList<StackItem>>()

        // Stacks are rebuilt in the saved key order because the Bundle keeps none. Keys absent
        // from the order array are dropped, and when no saved stacks exist the current map is
        // kept.
        readSavedStacks(state)?.let { allStacks ->
            order?.forEach { key ->
                allStacks[key]?.let { restoredStacks[key] = it }
            }
            stacks = restoredStacks
        }
    }

    /**
     * Maps each saved tab key to its items, with an unreadable list becoming an empty one; null
     * when the state or its nested bundle is missing.
     */
    private fun readSavedStacks(state: Bundle?): HashMap<String, MutableList<StackItem>>? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            state?.getBundle("expBackStack")?.let { saved ->
                HashMap(saved.keySet().associateWith { saved.getParcelableArrayList(it, StackItem::class.java)?.toMutableList() ?: mutableListOf() })
            }
        } else {
            @Suppress("DEPRECATION")
            state?.getBundle("expBackStack")?.let { saved ->
                HashMap(saved.keySet().associateWith { saved.getParcelableArrayList<StackItem>(it)?.toMutableList() ?: mutableListOf() })
            }
        }
    }

    fun saveState(outState: Bundle) {
        outState.putStringArray("expBackStackOrder", stacks.keys.toTypedArray())
        // StackItem is Parcelable, not Serializable: each tab's stack is stored as a parcelable list.
        outState.putBundle("expBackStack", Bundle().apply { stacks.forEach { (key, items) -> putParcelableArrayList(key, ArrayList(items)) } })
        outState.putString("expBackStackActiveTab", activeAddress)
    }

    val currentStackSize: Int get() = currentStack.size

    /**
     * Makes the address the top of the active tab's stack; an earlier entry with the same address
     * is removed first, so each address appears once per stack. Unless shouldHideFragment is set,
     * trimming runs first with this address exempt.
     */
    fun push(address: String, fragmentClass: Class<*>, bundle: Bundle, shouldHideFragment: Boolean) {
        if (!shouldHideFragment) {
            trimStack(address)
        }

        val itemToRemove = currentStack.firstOrNull { it.address == address }
        itemToRemove?.let {
            currentStack.remove(it)
        }
        currentStack.add(StackItem(address, fragmentClass, bundle))
        // Puts the same list back under an existing key, which leaves the tab's position in the
        // map unchanged.
        stacks[activeAddress] = currentStack
    }
    
    data class PopResult(val goBackItem: StackItem, val removeAddress: String?)
    
    /**
     * Removes two items: the top one, whose address becomes removeAddress, and the one beneath it,
     * returned as the item to show. With a single item that item is still removed and null is
     * returned; with none, null.
     */
    fun pop(): PopResult? {
        val itemToRemove = removeTopItem()
        return removeTopItem()?.let { itemToShow ->
            return PopResult(itemToShow, itemToRemove?.address) 
        }
    }

    private fun removeTopItem(): StackItem? {
        return if (currentStackSize > 0)
            currentStack.removeAt(currentStack.lastIndex)
        else
            null
    }

    val topAddress: String? get() = currentStack.lastOrNull()?.address
    
    /**
     * Tag of the start page's own fragment inside its own tab, the one fragment hideFragment only
     * hides.
     */
    private fun getRootStackAddress(): String = startPageUrl + STACK_SUFFIX + startPageUrl

    fun stripStackSuffix(address: String): String {
        return if (address.contains(STACK_SUFFIX)) {
            // Keeps the text before the first separator, e.g. "page_currentStack=home" gives
            // "page".
            address.split(STACK_SUFFIX)[0]
        } else {
            address
        }
    }

    fun appendStackSuffix(address: String): String {
        return if (!address.contains(STACK_SUFFIX)) {
            // Tags the address with the active tab, e.g. "page" while "home" is active becomes
            // "page_currentStack=home"; an already tagged address is returned as is.
            address + STACK_SUFFIX + activeAddress
        } else {
            address
        }
    }


    // Destroys the oldest alive fragment once more than 10 are kept
    fun trimStack(activeAddress: String?) {
        // Walks all tabs in map order, so the oldest item is the first live entry of the least
        // recently selected tab. Once there are 11 or more live items it is destroyed, unless its
        // address equals the one passed in; its scroll position is stored on the item first.
        val activeItems = getActiveItems()
        val oldestItem = activeItems.firstOrNull() ?: return
        if (activeItems.size > 10 && activeAddress != oldestItem.address) {
            oldestItem.scrollPosition = getScrollPosition(oldestItem.address)
            hideFragment(oldestItem.address)
            oldestItem.isDestroyed = true
        }
    }

    private fun getScrollPosition(address: String?): ScrollPosition {

        val fragManager = getFragmentManager()
        val fragment = fragManager?.findFragmentByTag(address)
        // The start page and fragments that are not BaseContentFragment always report position 0,
        // 0.
        if (fragment is BaseContentFragment && address != startPageUrl) {
            return fragment.scrollPosition
        }
        return ScrollPosition(0, 0)
    }
    
    private fun hideFragment(address: String?) {

        if (address == null) return

        val fragManager = getFragmentManager() ?: return
        val removeFragment = fragManager.findFragmentByTag(address) ?: return

        val tx = fragManager.beginTransaction()

        // Keep the original tab fragment in memory, it should only be hidden not deleted
        if (address == getRootStackAddress()) {
            tx.hide(removeFragment)
        } else {
            tx.remove(removeFragment)
        }
        
        // commit() throws after the activity has saved its state, so the state-loss-tolerant
        // commit is used then.
        if (fragManager.isStateSaved) {
            tx.commitAllowingStateLoss()
        } else {
            tx.commit()
        }
    }

    private fun getFragmentManager(): FragmentManager? {
        // Yields a manager only when the context is the ExpApplication with a main activity;
        // otherwise null, and callers skip the fragment work.
        val application = context as? ExpApplication
        val mainActivity = application?.mainActivity
        val fragManager = mainActivity?.supportFragmentManager

        return fragManager
    }

    fun getActiveItems(): List<StackItem> {
        return stacks.values
            .map { stack -> stack.filterNot { it.isDestroyed } }
            .flatten()
    }

    fun addressesInCurrentStack(): List<String> = currentStack.map { it.address }

    /**
     * Only the active tab's fragments are hidden or removed, but every tab's stack is dropped.
     */
    fun clearAll() {
        addressesInCurrentStack().forEach { code -> hideFragment(code) }
        stacks.clear()
    }

    /**
     * Switches to the tab and drops its stack. Every fragment is hidden or removed except those
     * sharing the bottom item's address and the top item, e.g. with items A, B, C only B's
     * fragment goes.
     */
    fun resetTab(linkUrl: String) {
        activeAddress = linkUrl
        val currentStack = currentStack
        val rootStackItem = currentStack.firstOrNull()
        val currentStackRootItem = currentStack.lastOrNull()
        currentStack.forEach {
            if (it != currentStackRootItem && rootStackItem?.address != it.address) {
                hideFragment(it.address)
            }
        }
        stacks.remove(activeAddress)
    }

    fun selectTab(linkUrl: String) {
        activeAddress = linkUrl
        // An unknown tab gets no entry here; one is created on the next currentStack read.
        val stack = stacks[linkUrl]
        if (stack != null) {
            // Re-insert the stack so the selected tab becomes the most recent entry
            stacks.remove(activeAddress)
            stacks[activeAddress] = stack
        }
    }

    fun removeCurrentStack() {
        val addressesToHide = addressesInCurrentStack()
        addressesToHide.forEach { code -> hideFragment(code) }

        stacks.remove(activeAddress)
        // Falls back to the most recently selected remaining tab; with no tab left, last() throws
        // NoSuchElementException.
        activeAddress = stacks.keys.last()
    }
}
