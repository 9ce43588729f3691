/*
 * Finds the fragment the user sees on top. It walks supportFragmentManager's fragments from last
 * to first and stops at the first visible one. When none is visible, it falls back to the first
 * fragment that is not hidden, or to null if there is none.
 */
package app.ui.extensions

import androidx.fragment.app.Fragment
import se.brinevo.lib.MainActivity

fun MainActivity.topVisibleFragment(): Fragment? {
    val fragments = supportFragmentManager.fragments
    val topVisibleFragment =
            fragments.listIterator(fragments.size).run {
                var fragment: Fragment?
                do {
                    fragment = if (!hasPrevious()) {
                        // Not found any on screen fragment, stop here
                        null
                    } else {
                        previous()
                    }
                } while (fragment?.isVisible == false)
                fragment
            }
    return topVisibleFragment
            ?: supportFragmentManager
                    .fragments
                    .filter { !it.isHidden }
                    .firstOrNull()
}
