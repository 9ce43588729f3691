/*
 * Implements the read-history DAO on a Room database. Inserts replace rows by contentId. Deletes
 * remove one row by contentId or empty the table. Reads go through a limit/offset paging source.
 * Each write is a blocking call in its own transaction. The paging source registers with the
 * database's invalidation tracker and drops itself as soon as the table changes.
 */
package app.history

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

class ArticleHistoryDao_Impl(private val __db: RoomDatabase) : ArticleHistoryDao {

    /**
     * The placeholders are bound in column order 1 to 9. A null subtitle, image or videoDuration
     * becomes SQL NULL, and booleans are stored as 1 or 0.
     */
    private val __insertionAdapterOfArticleHistoryItem = object : EntityInsertionAdapter<ArticleHistoryItem>(__db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `ArticleHistoryItem` (`contentId`,`title`,`subtitle`,`timestamp`,`image`,`isPremium`,`contentUrl`,`isVideo`,`videoDuration`) VALUES (?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: ArticleHistoryItem) {
            statement.bindString(1, entity.contentId)
            statement.bindString(2, entity.title)
            entity.subtitle?.let { statement.bindString(3, it) } ?: statement.bindNull(3)
            statement.bindLong(4, entity.timestamp)
            entity.image?.let { statement.bindString(5, it) } ?: statement.bindNull(5)
            // Stored as 1 or 0 here; query reads them back as true for any value other than 0.
            statement.bindLong(6, if (entity.isPremium) 1 else 0)
            statement.bindString(7, entity.contentUrl)
            statement.bindLong(8, if (entity.isVideo) 1 else 0)
            entity.videoDuration?.let { statement.bindString(9, it) } ?: statement.bindNull(9)
        }
    }

    /**
     * Matches on contentId only, so an item with the right id deletes the row even if its other
     * fields differ; with no matching row, nothing is deleted.
     */
    private val __deletionAdapterOfArticleHistoryItem = object : EntityDeletionOrUpdateAdapter<ArticleHistoryItem>(__db) {
        override fun createQuery(): String = "DELETE FROM `ArticleHistoryItem` WHERE `contentId` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: ArticleHistoryItem) {
            statement.bindString(1, entity.contentId)
        }
    }

    /**
     * One compiled statement shared across calls: deleteAll acquires it and releases it in a
     * finally block.
     */
    private val __preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM ArticleHistoryItem"
    }

    override fun insert(item: ArticleHistoryItem) {
        // The call fails inside a suspending transaction. The insert commits only if it returns
        // normally; otherwise endTransaction ends without setTransactionSuccessful, so the work is
        // rolled back.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfArticleHistoryItem.insert(item)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun deleteOne(item: ArticleHistoryItem) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __deletionAdapterOfArticleHistoryItem.handle(item)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun deleteAll() {
        __db.assertNotSuspendingTransaction()
        // The statement is released in the outer finally, so it is returned even if the
        // transaction throws.
        val _stmt = __preparedStmtOfDeleteAll.acquire()
        try {
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            __preparedStmtOfDeleteAll.release(_stmt)
        }
    }

    override fun pagingSource(): PagingSource<Int, ArticleHistoryItem> = HistoryPagingSource()

    /**
     * Limit/offset paging over the table, newest first. Any write to the table invalidates the
     * source, so the pager reloads from a fresh one.
     */
    private inner class HistoryPagingSource : PagingSource<Int, ArticleHistoryItem>() {

        // Watches only the history table, so writes to other tables do not invalidate this source.
        private val observer = object : InvalidationTracker.Observer(arrayOf("ArticleHistoryItem")) {
            override fun onInvalidated(tables: Set<String>) {
                invalidate()
            }
        }

        init {
            __db.invalidationTracker.addObserver(observer)
            // Once the source is invalidated, it removes its observer, so a stale source does not
            // stay registered with the tracker.
            registerInvalidatedCallback { __db.invalidationTracker.removeObserver(observer) }
        }

        // Starts the reload half an initial load before the anchor, so the anchor lands mid-page:
        // anchor 50 with initialLoadSize 30 gives key 35; anchor 10 gives max(0, -5) = 0.
        override fun getRefreshKey(state: PagingState<Int, ArticleHistoryItem>): Int? =
            state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ArticleHistoryItem> =
            withContext(__db.queryExecutor.asCoroutineDispatcher()) {
                // The key is a row offset; the first load has no key and starts at row 0.
                val key = params.key ?: 0
                // A prepend reads the rows just before key, capped so it cannot pass row 0: key 15
                // with loadSize 20 gives limit 15 and offset 0. Appends and refreshes read
                // loadSize rows from key.
                val limit = if (params is LoadParams.Prepend) minOf(key, params.loadSize) else params.loadSize
                val offset = if (params is LoadParams.Prepend) maxOf(0, key - params.loadSize) else key
                val items = query(offset, limit)
                // prevKey is this page's offset, which is where the next prepend ends; at 0 there
                // is nothing before. A short page ends appending: offset 40, limit 20 and 12 rows
                // give nextKey null, while 20 rows give 60.
                LoadResult.Page(
                    data = items,
                    prevKey = if (offset == 0) null else offset,
                    nextKey = if (items.size < limit) null else offset + items.size
                )
            }
    }

    private fun query(offset: Int, limit: Int): List<ArticleHistoryItem> {
        val _statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM ArticleHistoryItem ORDER BY timestamp DESC LIMIT ? OFFSET ?", 2
        )
        _statement.bindLong(1, limit.toLong())
        _statement.bindLong(2, offset.toLong())
        val _cursor: Cursor = __db.query(_statement)
        try {
            // Columns are found by name, so their order in SELECT * does not matter; a missing
            // column throws.
            val _contentId = _cursor.getColumnIndexOrThrow("contentId")
            val _title = _cursor.getColumnIndexOrThrow("title")
            val _subtitle = _cursor.getColumnIndexOrThrow("subtitle")
            val _timestamp = _cursor.getColumnIndexOrThrow("timestamp")
            val _image = _cursor.getColumnIndexOrThrow("image")
            val _isPremium = _cursor.getColumnIndexOrThrow("isPremium")
            val _contentUrl = _cursor.getColumnIndexOrThrow("contentUrl")
            val _isVideo = _cursor.getColumnIndexOrThrow("isVideo")
            val _videoDuration = _cursor.getColumnIndexOrThrow("videoDuration")
            // Sized to the cursor's row count, so adding rows never grows the list.
            val result = ArrayList<ArticleHistoryItem>(_cursor.count)
            while (_cursor.moveToNext()) {
                result.add(
                    ArticleHistoryItem(
                        contentId = _cursor.getString(_contentId),
                        title = _cursor.getString(_title),
                        subtitle = if (_cursor.isNull(_subtitle)) null else _cursor.getString(_subtitle),
                        timestamp = _cursor.getLong(_timestamp),
                        image = if (_cursor.isNull(_image)) null else _cursor.getString(_image),
                        isPremium = _cursor.getInt(_isPremium) != 0,
                        contentUrl = _cursor.getString(_contentUrl),
                        isVideo = _cursor.getInt(_isVideo) != 0,
                        videoDuration = if (_cursor.isNull(_videoDuration)) null else _cursor.getString(_videoDuration)
                    )
                )
            }
            return result
        } finally {
            // The cursor is closed and the query released even if reading a row throws.
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * The list is empty: every column is stored as a string, a long or a 0/1 integer, so no type
     * converters are needed.
     */
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
