package ads.banner

import android.view.View

/**
 * Ad views taken out of destroyed ads, kept for reuse until the next reset.
 */
object AdViewCache {
    private val cached = mutableListOf<View>()

    fun views(): MutableList<View> = cached

    fun reset() {
        cached.clear()
    }
}
