package app.history

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The read history, newest visit first. contentId is the key, so a revisit replaces the old row.
 */
@Dao
interface ArticleHistoryDao {

    @Query("SELECT * FROM ArticleHistoryItem ORDER BY timestamp DESC")
    fun pagingSource(): PagingSource<Int, ArticleHistoryItem>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: ArticleHistoryItem)

    @Delete
    fun deleteOne(item: ArticleHistoryItem)

    @Query("DELETE FROM ArticleHistoryItem")
    fun deleteAll()
}
