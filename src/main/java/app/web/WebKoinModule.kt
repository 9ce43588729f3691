package app.web

import app.kraken.ui.WebTvViewModel
import app.search.SearchViewModel
import legalinfo.LegalInfoViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import tracking.PodPlayerTracker

/**
 * Koin definitions of the web, video, podcast, search, history and legal-info screens. The view
 * models take their parameters from the fragments: SearchFragment and LegalInfoFragment pass
 * `parametersOf(isHidden)`, KrakenFullscreenFragment `parametersOf(<url holder>, isHidden)`.
 */
object WebKoinModule {

    val module = module {
        viewModel { params -> SearchViewModel(get(), get(), get(), get(), params[0]) }
        viewModel { params -> LegalInfoViewModel(get(), get(), params[0]) }
        viewModel { params -> WebTvViewModel(params[0], get(), get(), get(), get(), params[1]) }
        single { PodPlayerTracker(get()) }
    }
}
