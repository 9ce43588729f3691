package article

import se.brinevo.lib.ui.bottomBar.BottomNavView
import ui.appbar.ApplicationConfig

/**
 * The bars a screen asks for while it is shown: its app bar (with the section tabs) and whether
 * the bottom navigation is visible.
 */
class ArticleDebugSession(
    val config: ApplicationConfig,
    val bottomNavConfig: BottomNavView.Config = BottomNavView.Config(true),
) {
    val tabBar: ApplicationConfig get() = config
}
