package theme

import se.brinevo.lib.ui.bottomBar.BottomNavView
import ui.appbar.ApplicationConfig

/**
 * The app bar and bottom navigation settings MainActivity applies for the screen shown.
 */
class BarConfigs(
    val appBarConfig: ApplicationConfig,
    val bottomNavConfig: BottomNavView.Config = BottomNavView.Config(true),
)
