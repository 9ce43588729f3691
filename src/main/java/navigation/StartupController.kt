package navigation

import android.os.Bundle
import app.bridge.FragmentNavigator
import app.feed.ContentPage
import app.feed.FeedPage
import content.ContentShowingCheck
import theme.BarConfigs

/**
 * Knows which content page the main screen shows and tells its listeners (MainActivity) each time another page
 * comes to the front, so the bars follow the page. The page stacks themselves live in [FragmentNavigator].
 */
class StartupController(private val navigator: FragmentNavigator) {

    fun interface Listener {
        fun onShowContent(contentView: ContentShowingCheck)
    }

    private val listeners = mutableListOf<Listener>()

    fun addListener(listener: Listener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** The page on top of the current tab's stack, or null before the first page is shown. */
    fun currentContent(): ContentShowingCheck? = navigator.currentPage()?.let(::contentOf)

    fun hasContent(): Boolean = currentContent() != null

    /** Called when [page] has come to the front. */
    fun showContent(page: FeedPage) {
        val content = contentOf(page)
        listeners.toList().forEach { it.onShowContent(content) }
    }

    fun saveState(outState: Bundle) = navigator.saveState(outState)

    fun restoreState(savedInstanceState: Bundle) = navigator.restoreState(savedInstanceState)

    /** The main screen is finishing: listeners go and the next start begins with empty stacks. */
    fun destroy() {
        listeners.clear()
        navigator.clearStack()
    }

    private fun contentOf(page: FeedPage): ContentShowingCheck = object : ContentShowingCheck {
        override val url: String get() = page.url

        override fun barConfigs(): BarConfigs? =
            (page as? ContentPage)?.createDebugSession()?.let { BarConfigs(it.config, it.bottomNavConfig) }
    }
}
