package app.web

/**
 * The url of the content a screen shows, handed to its view model as a Koin parameter
 * (`parametersOf(PlaybackStateSource(url), isHidden)`).
 */
data class PlaybackStateSource(val url: String)
