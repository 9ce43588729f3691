/*
 * Keeps the tracking queue in SQLite through Room's adapters. insert and delete each run inside
 * their own transaction, while getBatch and count run single queries and map the cursor by hand.
 * Both adapters are built once in the constructor and reused for every call. The insertion adapter
 * lets SQLite assign ids, and deletion matches rows by id only, so an item to delete must carry
 * the id read back by getBatch.
 */
package tracking;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style implementation of BnTrackerDao over the BnTrackerItem table of BnTrackerDatabase.
 * Every query binds its values as parameters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BnTrackerDao_Impl implements BnTrackerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BnTrackerItem> __insertionAdapterOfBnTrackerItem;

  private final EntityDeletionOrUpdateAdapter<BnTrackerItem> __deletionAdapterOfBnTrackerItem;

  public BnTrackerDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBnTrackerItem = new EntityInsertionAdapter<BnTrackerItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns the default id 0 into NULL, so SQLite hands out the next id.
        return "INSERT OR ABORT INTO `BnTrackerItem` (`id`,`jsonString`,`timestamp`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final BnTrackerItem entity) {
        // New items carry id 0, which nullif turns into a fresh id. A nonzero id is inserted as
        // given, and with OR ABORT the insert fails if that id already exists.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getJsonString());
        statement.bindLong(3, entity.getTimestamp());
      }
    };
    this.__deletionAdapterOfBnTrackerItem = new EntityDeletionOrUpdateAdapter<BnTrackerItem>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is matched, so the item's other fields play no part in a delete.
        return "DELETE FROM `BnTrackerItem` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final BnTrackerItem entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public void insert(final BnTrackerItem item) {
    // Throws when called inside a suspending Room transaction, where this blocking call could
    // deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBnTrackerItem.insert(item);
      // Without this mark, endTransaction rolls the insert back, as it also does when the adapter
      // throws.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<BnTrackerItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per item inside this one transaction, so the batch
      // goes all together or not at all. An empty list deletes nothing.
      __deletionAdapterOfBnTrackerItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BnTrackerItem> getBatch(final int limit) {
    final String _sql = "SELECT * FROM BnTrackerItem ORDER BY id ASC LIMIT ?";
    // One bind slot for the limit. The pooled query is handed back by release in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // With 50 queued rows and a limit of 20, the rows with the 20 lowest ids come back in
    // ascending order. A negative limit means no limit in SQLite.
    _statement.bindLong(1, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonString");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<BnTrackerItem> _result = new ArrayList<BnTrackerItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BnTrackerItem _item = new BnTrackerItem(
            _cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfJsonString),
            _cursor.getLong(_cursorIndexOfTimestamp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM BnTrackerItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) yields one row. The 0 fallback covers a cursor with no row.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since the columns map to plain int, String and long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
