package app.ui.teaser

import app.bridge.NavigationEvents

/** A holder whose click leads somewhere; navigationEvents is the request a tap sends, if any. */
interface ViewTypes {
    val navigationEvents: NavigationEvents?

    /** The kind of row a carousel shows. */
    enum class ViewType {
        ROTATOR,
        WEBTV,
        BREAKING_NEWS
    }
}
