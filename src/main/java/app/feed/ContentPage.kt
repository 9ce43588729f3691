package app.feed

import article.ArticleDebugSession

/**
 * A screen shown in the main content container. The navigator calls onBeforeShow before the page
 * comes to the front and onDestroyed when it leaves the back stack; createDebugSession gives the
 * bars (app bar, bottom navigation) the page asks for while it is shown, null to keep the current
 * ones.
 */
interface ContentPage : FeedPage {
    fun onBeforeShow() {}

    fun onDestroyed() {}

    fun createDebugSession(): ArticleDebugSession? = null
}
