package app.article2

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.config.model.ExpConfig
import testing.HostApplication

/** The app's content path on the local backend: the start section and an article, through the app's Koin graph. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class ContentRepositoryTest {

    @Test
    fun fetchesTheStartSectionAndAnArticle() = runBlocking {
        val repository = GlobalContext.get().get<ContentRepository>()
        val startPage = GlobalContext.get().get<ExpConfig>().endpoints.startPageUrl

        val section = repository.fetchSection(startPage).body()!!
        assertTrue(section.column.widgets.isNotEmpty())

        val article = repository.fetchArticle("${startPage}nyheter/a/a1/city-opens-new-library").body()!!
        assertEquals("City opens its new library by the harbour", article.headline)
        assertTrue(article.items.isNotEmpty())
    }
}
