/*
 * Runs the PodcastDao calls on a RoomDatabase. save writes a whole PodcastItem through a prepared
 * insert. markAsPlayed reuses one shared update statement. Both lookups go through queryOne, which
 * reads at most one row and maps its nine columns back into a PodcastItem. Each write runs in its
 * own transaction, and every call first asserts that it is not inside a suspending transaction.
 */
package podcast;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PodcastDao_Impl implements PodcastDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PodcastItem> __insertionAdapterOfPodcastItem;

  private final SharedSQLiteStatement __preparedStmtOfMarkAsPlayed;

  public PodcastDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPodcastItem = new EntityInsertionAdapter<PodcastItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE deletes any row that clashes on a unique key and then inserts the new one, so
        // saving the same item again overwrites its stored progress.
        return "INSERT OR REPLACE INTO `PodcastItem` (`contentId`,`title`,`showTitle`,`duration`,`timestamp`,`image`,`isPremium`,`contentUrl`,`playbackPosition`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final PodcastItem entity) {
        // Placeholders count from 1 in the query's column order. contentId, title and contentUrl
        // are bound without a null check, so they are taken to be non-null.
        statement.bindString(1, entity.getContentId());
        statement.bindString(2, entity.getTitle());
        if (entity.getShowTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getShowTitle());
        }
        // Duration and playback position are stored as REAL. isPremium is stored as 1 or 0 and
        // read back as a value other than 0.
        statement.bindDouble(4, entity.getDuration());
        statement.bindLong(5, entity.getTimestamp());
        if (entity.getImage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getImage());
        }
        statement.bindLong(7, entity.isPremium() ? 1 : 0);
        statement.bindString(8, entity.getContentUrl());
        statement.bindDouble(9, entity.getPlaybackPosition());
      }
    };
    // The shared statement is compiled once and handed out again whenever it is free.
    this.__preparedStmtOfMarkAsPlayed = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE PodcastItem SET playbackPosition = 0 WHERE contentId = ?";
      }
    };
  }

  @Override
  public void save(final PodcastItem item) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
    // nothing is written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPodcastItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markAsPlayed(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAsPlayed.acquire();
    _stmt.bindString(1, id);
    try {
      // An id with no row updates zero rows and raises no error.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing in finally keeps the shared statement reusable even when the update throws.
      __preparedStmtOfMarkAsPlayed.release(_stmt);
    }
  }

  @Override
  public PodcastItem findByStreamUrl(final String streamUrl) {
    return queryOne("SELECT * FROM PodcastItem WHERE contentUrl = ? LIMIT 1", streamUrl);
  }

  @Override
  public PodcastItem getById(final String id) {
    return queryOne("SELECT * FROM PodcastItem WHERE contentId = ? LIMIT 1", id);
  }

  private PodcastItem queryOne(final String _sql, final String arg) {
    // The query is taken from a pool with one argument slot and is returned to the pool at the
    // end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, arg);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty result gives null, and LIMIT 1 keeps the result to a single row.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Columns are found by name because SELECT * fixes no order; a missing column throws.
      final int _contentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _showTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "showTitle");
      final int _duration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _timestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _image = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _isPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
      final int _contentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUrl");
      final int _playbackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackPosition");
      // Only showTitle and image are checked with isNull. The argument order must match
      // PodcastItem's constructor.
      return new PodcastItem(
          _cursor.getString(_contentId),
          _cursor.getString(_title),
          _cursor.isNull(_showTitle) ? null : _cursor.getString(_showTitle),
          _cursor.getDouble(_duration),
          _cursor.getLong(_timestamp),
          _cursor.isNull(_image) ? null : _cursor.getString(_image),
          _cursor.getInt(_isPremium) != 0,
          _cursor.getString(_contentUrl),
          _cursor.getDouble(_playbackPosition));
    } finally {
      // The cursor is closed before its query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are used.
    return Collections.emptyList();
  }
}
