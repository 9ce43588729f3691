package app.extensions

import android.content.Intent

/**
 * Leaves the action, component and flags as they are.
 */
fun Intent.resetIntent() {
    // Copy first: the category set is the intent's own and shrinks on removal
    categories?.toList()?.forEach { category ->
        removeCategory(category)
    }
    extras?.keySet()?.forEach { key ->
        removeExtra(key)
    }
    data = null
}
