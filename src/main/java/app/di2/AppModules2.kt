package app.di2

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Registers the definition classes in this package that no other module registers, and the types that are
 * injected but defined in no other module. Each area keeps its definitions in its own block.
 */
object AppModules2 {

    val appModule = module {
        // --- start, shell and navigation ---


        // --- content: feed, section, tag page, article, gallery ---
        // Screen view models take the page URL wrapper, the request tracking info (article and
        // section) and the fragment's hidden flag from parametersOf, in that order.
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


        // --- web pages, video, podcast, search, history, legal info, widget ---


        // --- config, feature flags, menus, messages, segments, geo, tracking ---


        // --- consent, ads, paywall, billing, sign-in, push, onboarding, settings ---


    }
}
