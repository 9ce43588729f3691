/*
 * Exercises the history DAO on the real Room database. Inserting a row with an existing content id
 * replaces that row, and the paging source returns rows newest first by time, using row offsets as
 * keys. deleteOne removes a single item, and a prepend load returns only the rows above a page.
 * page issues a Refresh load with the given key and size and casts the result to Page, so an error
 * result fails with a cast exception.
 */
package app.history

import android.app.Application
import android.content.Context
import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.lib.content.articlehistory.ArticleHistoryDatabase

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArticleHistoryDaoTest {
    /**
     * The database is initialised with the application context before getInstance, and this test
     * instance reuses one DAO for all its steps.
     */
    private val dao = ArticleHistoryDatabase.run {
        init(ApplicationProvider.getApplicationContext<Context>())
        getInstance().historyDao()
    }

    private fun item(id: String, time: Long) =
        ArticleHistoryItem(id, "Title $id", null, time, null, false, "https://www.news.example/a/$id")

    /** Room refuses the main thread; the app writes from its IO dispatcher. */
    private fun io(block: ArticleHistoryDao.() -> Unit) = runBlocking(Dispatchers.IO) { dao.block() }

    /**
     * Keys act as row offsets. For example, page(1, 45) over three rows skips the newest row and
     * returns the other two.
     */
    private fun page(offset: Int?, size: Int) = runBlocking {
        dao.pagingSource().load(PagingSource.LoadParams.Refresh(offset, size, false)) as PagingSource.LoadResult.Page
    }

    @Test
    fun revisitsReplaceTheRowAndPagesComeNewestFirst() {
        io {
            insert(item("a", 1))
            insert(item("b", 2))
            insert(item("c", 3))
            // Re-inserting "a" at time 4 replaces its row from time 1. There are still three rows,
            // "a" now sorts first, and its video fields come from this newer insert.
            insert(item("a", 4).copy(isVideo = true, videoDuration = "1:30"))
        }

        val first = page(null, 2)
        // Newest first: a (time 4), then c (time 3). b (time 2) is left for the next page.
        assertEquals(listOf("a", "c"), first.data.map { it.contentId })
        assertEquals(true, first.data[0].isVideo)
        assertEquals("1:30", first.data[0].videoDuration)
        val last = page(first.nextKey, 2)
        assertEquals(listOf("b"), last.data.map { it.contentId })
        // A null nextKey marks the last page.
        assertNull(last.nextKey)
    }

    @Test
    fun deleteOneRemovesOnlyThatItemAndDeleteAllEmptiesTheHistory() {
        io {
            insert(item("a", 1))
            insert(item("b", 2))
            // The row is matched and removed even though this item's time differs from the stored
            // one.
            deleteOne(item("a", 99))
        }
        assertEquals(listOf("b"), page(null, 10).data.map { it.contentId })

        io { deleteAll() }
        assertEquals(0, page(null, 10).data.size)
    }

    @Test
    fun aPrependAboveTheFirstPageLoadsOnlyTheRowsBeforeIt() {
        // The index becomes the time, so a=0, b=1 and c=2, and c is the newest.
        io { listOf("a", "b", "c").forEachIndexed { time, id -> insert(item(id, time.toLong())) } }

        // The history screen's pager starts at offset 1; the row above it comes by a prepend.
        val first = page(1, 45)
        assertEquals(listOf("b", "a"), first.data.map { it.contentId })
        val above = runBlocking {
            dao.pagingSource().load(PagingSource.LoadParams.Prepend(first.prevKey!!, 15, false)) as PagingSource.LoadResult.Page
        }
        // Only one row lies above offset 1, so the prepend returns just c even though it asked for
        // 15 rows, and the null prevKey ends paging upward.
        assertEquals(listOf("c"), above.data.map { it.contentId })
        assertNull(above.prevKey)
    }
}
