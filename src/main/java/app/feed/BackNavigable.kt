package app.feed

import article.ArticleDebugSession

/** A bottom-sheet screen; debugSession gives the bars it asks for, or null to keep the current ones. */
interface BackNavigable {
    fun debugSession(): ArticleDebugSession?
}
