package app.web

import org.koin.dsl.module
import tracking.PodPlayerTracker

/**
 * Koin definitions of the web, video, podcast, search, history and legal-info screens. The view
 * models take their parameters from the fragments: SearchFragment and LegalInfoFragment pass
 * `parametersOf(isHidden)`, KrakenFullscreenFragment `parametersOf(<url holder>, isHidden)`.
 */
object WebKoinModule {

    val module = module {
        single { PodPlayerTracker(get()) }
    }
}
