package podcast

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Stored podcast progress. The stream url is the key (contentId), so all lookups are blocking
 * calls made off the main thread.
 */
@Dao
interface PodcastDao {

    @Query("SELECT * FROM PodcastItem WHERE contentUrl = ? LIMIT 1")
    fun findByStreamUrl(streamUrl: String): PodcastItem?

    @Query("SELECT * FROM PodcastItem WHERE contentId = ? LIMIT 1")
    fun getById(id: String): PodcastItem?

    /** A played episode starts from the beginning next time. */
    @Query("UPDATE PodcastItem SET playbackPosition = 0 WHERE contentId = ?")
    fun markAsPlayed(id: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(item: PodcastItem)
}
