/*
 * Builds the Room-backed SQLite database holding a single PodcastItem table and hands out its DAO.
 * createOpenHelper puts a RoomOpenHelper delegate into the configured SQLite helper factory. That
 * delegate creates, drops, validates and opens the schema at version 1, and on open stores the
 * live database in the base class and starts invalidation tracking. clearAllTables, the
 * invalidation tracker and the DAO all work on that same database, and each database instance
 * creates its DAO lazily, once.
 */
package se.brinevo.lib.content.podcast;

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
import podcast.PodcastDao;
import podcast.PodcastDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PodcastDatabase_Impl extends PodcastDatabase {
  // Volatile so that a DAO assigned inside the synchronized block of podcastDao is seen fully
  // built by threads that read it without the lock.
  public volatile PodcastDao _podcastDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 1 is the schema version. RoomOpenHelper checks the identity hash stored in
    // room_master_table against the first hash passed after this delegate, and accepts the second
    // as a legacy value.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // contentId is the text primary key, so a second row with the same contentId conflicts
        // with the stored one. showTitle and image are the only nullable columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PodcastItem` (`contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `showTitle` TEXT, `duration` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `image` TEXT, `isPremium` INTEGER NOT NULL, `contentUrl` TEXT NOT NULL, `playbackPosition` REAL NOT NULL, PRIMARY KEY(`contentId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row, so running creation again overwrites the
        // stored hash instead of adding a row. The string must equal the first hash passed to
        // RoomOpenHelper below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4d5bce577e6b51790c26233048a2a806')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `PodcastItem`");
        // A null callback list is skipped. Listeners hear of the destructive drop only after the
        // table is gone.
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
        // Set before tracking starts and before any onOpen callback runs, so both see the stored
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
        // Each Column gives the name, SQL type, not-null flag, primary-key position (1 for
        // contentId, 0 elsewhere), default value (none) and where it was defined. These must match
        // the CREATE statement column for column.
        final HashMap<String, TableInfo.Column> _columnsPodcastItem = new HashMap<String, TableInfo.Column>(9);
        _columnsPodcastItem.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 1, null, 1));
        _columnsPodcastItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsPodcastItem.put("showTitle", new TableInfo.Column("showTitle", "TEXT", false, 0, null, 1));
        _columnsPodcastItem.put("duration", new TableInfo.Column("duration", "REAL", true, 0, null, 1));
        _columnsPodcastItem.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsPodcastItem.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsPodcastItem.put("isPremium", new TableInfo.Column("isPremium", "INTEGER", true, 0, null, 1));
        _columnsPodcastItem.put("contentUrl", new TableInfo.Column("contentUrl", "TEXT", true, 0, null, 1));
        _columnsPodcastItem.put("playbackPosition", new TableInfo.Column("playbackPosition", "REAL", true, 0, null, 1));
        final HashSet _foreignKeysPodcastItem = new HashSet(0);
        final HashSet _indicesPodcastItem = new HashSet(0);
        final TableInfo _infoPodcastItem = new TableInfo("PodcastItem", _columnsPodcastItem, _foreignKeysPodcastItem, _indicesPodcastItem);
        // The on-disk table is compared by columns, foreign keys and indices. For example, if
        // showTitle had been created NOT NULL, only that flag would differ, equals would fail and
        // the message would print both descriptions.
        final TableInfo _existingPodcastItem = TableInfo.read(db, "PodcastItem");
        if (!_infoPodcastItem.equals(_existingPodcastItem)) {
          return new RoomOpenHelper.ValidationResult(false, "PodcastItem(se.brinevo.lib.content.podcast.PodcastItem).\n"
                  + " Expected:\n" + _infoPodcastItem + "\n"
                  + " Found:\n" + _existingPodcastItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4d5bce577e6b51790c26233048a2a806", "470cd6a7055d54804c5706314a6c0cc3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction so the table is emptied atomically. If it throws,
      // endTransaction rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PodcastItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the write-ahead log is checkpointed so the deleted pages reach
      // the main file. VACUUM then shrinks the file, but SQLite forbids it inside a transaction,
      // so it is skipped when a caller's transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only PodcastItem is watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PodcastItem");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room uses this map to check that every converter the DAO needs was supplied to the database.
    _typeConvertersMap.put(PodcastDao.class, PodcastDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations are declared, so this method and the next return
    // new empty collections on each call.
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
  public PodcastDao podcastDao() {
    // Lock-free fast path. The second null check under the lock stops two threads that both saw
    // null from creating two DAOs.
    if (_podcastDao != null) {
      return _podcastDao;
    } else {
      synchronized(this) {
        if(_podcastDao == null) {
          _podcastDao = new PodcastDao_Impl(this);
        }
        return _podcastDao;
      }
    }
  }
}
