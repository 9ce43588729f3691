package app.feed

import app.di2.AccountServiceDefinition
import app.di2.AdapterServiceDefinition
import app.di2.ImageLoaderDefinition
import app.di2.SessionServiceDefinition
import app.di2.SyncServiceDefinition
import app.di2.WidgetMapperFactory
import app.di2.WrapperFactory
import org.koin.dsl.module

/**
 * Koin definitions of the content screens (section feed, tag page, article page, gallery sheet)
 * and their services. Screen view models take the page URL wrapper, the request tracking info
 * (section and article) and the fragment's hidden flag from parametersOf, in that order.
 */
object ContentKoinModule {

    val module = module {
        single<prefetch.ArticlePrefetcher>(definition = SessionServiceDefinition())
        factory<app.section.SectionFetcher>(definition = SyncServiceDefinition())
        factory<app.section.WidgetMapper>(definition = WidgetMapperFactory())
        factory<app.article.ItemMapper>(definition = AccountServiceDefinition())
        factory<app.tagpage.TagRepository>(definition = AdapterServiceDefinition())
        single { app.core.PageThemeResolver(get()) }
        single<cydenix.ParagraphSizer>(definition = ImageLoaderDefinition())
        single<textspan.StyledTextBuilder>(definition = WrapperFactory())
    }
}
