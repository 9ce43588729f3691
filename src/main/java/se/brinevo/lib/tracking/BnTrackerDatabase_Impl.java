/*
 * Builds the Room-backed SQLite database holding one BnTrackerItem table and exposes its DAO
 * through getDao. The open helper's delegate creates, drops, validates and opens the version-1
 * schema, records the opened database in the base class and starts invalidation tracking.
 * clearAllTables, the tracker and the lazily created DAO all use that database.
 */
package se.brinevo.lib.tracking;

import androidx.room.InvalidationTracker;

import androidx.room.RoomDatabase;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import tracking.BnTrackerDao;
import tracking.BnTrackerDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BnTrackerDatabase_Impl extends BnTrackerDatabase {
  // Volatile so that the DAO built under the lock in getDao is fully visible to threads that read
  // it without locking.
  public volatile BnTrackerDao _bnTrackerDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Version 1. The stored identity hash must match the first hash given after the delegate, and
    // the second is accepted as a legacy value.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing ids. The counter it keeps is not reset by
        // clearAllTables, so if the last id was 10, the first row inserted after a clear gets 11.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BnTrackerItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jsonString` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master row is replaced rather than duplicated on every creation. The hash must equal
        // the first hash passed to RoomOpenHelper below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '42b794321b2c2deecf33b6c3b2b0c1b3')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `BnTrackerItem`");
        // Destructive-migration callbacks run only after the table is dropped, and a null list is
        // skipped.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Stored before tracking starts and before the onOpen callbacks, which all use this same
        // handle.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          final SupportSQLiteDatabase db) {
        // Arguments are name, type, not-null, primary-key position (1 only for id), default value
        // and origin. They must agree with the CREATE statement above, including NOT NULL on all
        // three columns.
        final HashMap<String, TableInfo.Column> _columnsBnTrackerItem = new HashMap<String, TableInfo.Column>(3);
        _columnsBnTrackerItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBnTrackerItem.put("jsonString", new TableInfo.Column("jsonString", "TEXT", true, 0, null, 1));
        _columnsBnTrackerItem.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysBnTrackerItem = new HashSet(0);
        final HashSet _indicesBnTrackerItem = new HashSet(0);
        final TableInfo _infoBnTrackerItem = new TableInfo("BnTrackerItem", _columnsBnTrackerItem, _foreignKeysBnTrackerItem, _indicesBnTrackerItem);
        // Any difference in columns, foreign keys or indices against the table read from disk
        // fails validation, with both descriptions printed.
        final TableInfo _existingBnTrackerItem = TableInfo.read(db, "BnTrackerItem");
        if (!_infoBnTrackerItem.equals(_existingBnTrackerItem)) {
          return new RoomOpenHelper.ValidationResult(false, "BnTrackerItem(se.brinevo.lib.tracking.BnTrackerItem).\n"
                  + " Expected:\n" + _infoBnTrackerItem + "\n"
                  + " Found:\n" + _existingBnTrackerItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "42b794321b2c2deecf33b6c3b2b0c1b3", "08cfd0786509a33ddb322bd8d538becb");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries are allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete is atomic, and endTransaction rolls it back if it throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BnTrackerItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves the write-ahead log into the file. VACUUM then compacts it, but only
      // outside any still-open caller transaction, because SQLite rejects VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, BnTrackerItem is the only table watched.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BnTrackerItem");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lets Room confirm that every converter BnTrackerDao needs was supplied.
    _typeConvertersMap.put(BnTrackerDao.class, BnTrackerDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so empty collections are returned.
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(
      final Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  @Override
  public BnTrackerDao getDao() {
    // Double-checked locking: the re-check under the lock creates at most one DAO per database.
    if (_bnTrackerDao != null) {
      return _bnTrackerDao;
    } else {
      synchronized(this) {
        if(_bnTrackerDao == null) {
          _bnTrackerDao = new BnTrackerDao_Impl(this);
        }
        return _bnTrackerDao;
      }
    }
  }
}
