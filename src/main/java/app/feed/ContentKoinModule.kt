package app.feed

import org.koin.dsl.module

/**
 * Koin definitions of the content screens (section feed, tag page, article page, gallery sheet)
 * and their services. Screen view models take the page URL wrapper, the request tracking info
 * (section and article) and the fragment's hidden flag from parametersOf, in that order.
 */
object ContentKoinModule {

    val module = module {
        single { prefetch.ArticlePrefetcher(get(), get(), get()) }
        factory { app.section.SectionFetcher(get(), get(), get(), get()) }
        factory { app.section.WidgetMapper(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        factory { app.article.ItemMapper(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        factory { app.tagpage.TagRepository(get()) }
    }
}
