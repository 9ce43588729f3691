package app.feed

import article.ArticleDebugSession

/** A dialog screen; it may ask for its own bars while it is shown. */
interface BackHandler {
    fun getDialogAnalytics(): ArticleDebugSession? = null
}
