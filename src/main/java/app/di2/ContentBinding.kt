package app.di2

/**
 * The url a content page's view model is created for. Koin resolves it by type from
 * `parametersOf(ContentBinding(url), isHidden)`.
 */
data class ContentBinding(val url: String) {

    val contentUrl: String
        get() = url

    fun current(): String = url
}
