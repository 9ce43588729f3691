package header

import app.bridge.FragmentNavigator
import app.feed.FeedPage
import navigation.StartupController

/**
 * While started (the main screen's lifetime), passes each page the navigator brings to the front on to the
 * [StartupController], whose listeners then set the app bar and bottom bar for that page.
 */
class HeaderController(
    private val navigator: FragmentNavigator,
    private val startupController: StartupController,
) : FragmentNavigator.NavigationListener {

    fun start() {
        navigator.setListener(this)
    }

    fun stop() {
        navigator.setListener(null)
    }

    override fun onPageChanged(fragment: FeedPage) {
        startupController.showContent(fragment)
    }
}
