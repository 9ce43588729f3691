package app.feed

/**
 * A page the fragment navigator can report as current. goBack returns true when the page handled
 * the back press itself.
 */
interface FeedPage {
    val url: String

    fun goBack(): Boolean = false
}
