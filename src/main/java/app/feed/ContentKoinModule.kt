package app.feed

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin definitions of the content screens (section feed, tag page, article page, gallery sheet)
 * and their services. Screen view models take the page URL wrapper, the request tracking info
 * (section and article) and the fragment's hidden flag from parametersOf, in that order.
 */
object ContentKoinModule {

    val module = module {
        single { app.article2.ContentRepository(get()) }
        single { prefetch.ArticlePrefetcher(get(), get(), get()) }
        factory { app.section.SectionFetcher(get(), get(), get(), get()) }
        factory { app.section.WidgetMapper(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        factory { app.article.ItemMapper(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        factory { app.tagpage.TagRepository(get()) }
        viewModel { params ->
            app.section.SectionViewModel(
                contentUrl = params[0],
                requestTrackingInfo = params[1],
                pageHeaderResolver = get(),
                bnAppAuthManager = get(),
                repository = get(),
                dynamicContentRepository = get(),
                trackerManager = get(),
                deviceInfo = get(),
                clock = get(),
                sectionViewHolderItemFactory = get(),
                cmpManager = get(),
                coroutineProvider = get(),
                retainState = params[2],
            )
        }
        viewModel { params ->
            app.article.ArticleViewModel(
                contentUrl = params[0],
                requestTrackingInfo = params[1],
                pageHeaderResolver = get(),
                repository = get(),
                itemMapper = get(),
                articlePrefetcher = get(),
                pushTagManager = get(),
                trackerManager = get(),
                deviceInfo = get(),
                coroutineProvider = get(),
                retainState = params[2],
            )
        }
        viewModel { params ->
            app.tagpage.TagPageViewModel(
                repository = get(),
                trackerManager = get(),
                contentUrl = params[0],
                coroutineDispatcher = get(),
                articleViewHolderItemFactory = get(),
                pageHeaderResolver = get(),
                shareState = params[1],
            )
        }
        viewModel { params ->
            app.gallery.GalleryViewModel(
                pageHeaderResolver = get(),
                deviceInfo = get(),
                items = params[2],
                contentUrl = params[0],
                galleryStartIndex = params[1],
                hidden = params[3],
            )
        }
    }
}
