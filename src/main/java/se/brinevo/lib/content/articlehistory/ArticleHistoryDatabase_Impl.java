/*
 * Implements the Room database for the ArticleHistoryItem table. createOpenHelper builds the
 * SQLite helper, and its delegate creates, drops and checks that one table, passing each lifecycle
 * event on to the registered RoomDatabase callbacks. When the database opens, the delegate stores
 * the handle and starts invalidation tracking, so DAO queries can tell observers about changes.
 * historyDao builds a single DAO lazily and hands it to every caller; clearAllTables empties the
 * table and then compacts the file.
 */
package se.brinevo.lib.content.articlehistory;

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
import app.history.ArticleHistoryDao;
import app.history.ArticleHistoryDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ArticleHistoryDatabase_Impl extends ArticleHistoryDatabase {
  // Volatile, so a thread taking the unlocked path in historyDao sees a fully built DAO; it stays
  // null until the first call.
  public volatile ArticleHistoryDao _articleHistoryDao;

  // Generated database for the ArticleHistoryItem table. The schema version passed to the delegate is 1,
  // and the hash strings below must stay in step with the table definitions.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // contentId is the only primary key, so storing an item with an existing contentId targets
        // the same row. subtitle, image and videoDuration are the only nullable columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ArticleHistoryItem` (`contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `subtitle` TEXT, `timestamp` INTEGER NOT NULL, `image` TEXT, `isPremium` INTEGER NOT NULL, `contentUrl` TEXT NOT NULL, `isVideo` INTEGER NOT NULL, `videoDuration` TEXT, PRIMARY KEY(`contentId`))");
        // This table holds one identity hash, which Room reads on open to detect whether the
        // stored schema matches this class.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row, so running creation again overwrites the
        // stored hash instead of adding a row. The string must equal the first hash passed to
        // RoomOpenHelper below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b798e46b95f14de72389ee85da48b878')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Only the app table is dropped; callbacks are then told of the destructive migration
        // because all history rows are gone.
        db.execSQL("DROP TABLE IF EXISTS `ArticleHistoryItem`");
        // mCallbacks is read once into a local; it is null when no callbacks were added, so the
        // loop is skipped.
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
        // The handle is stored and the tracker set up before callbacks run, so a callback that
        // queries sees a working database.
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
        // Runs after every migration; the shown schema has no full-text tables, so there are no
        // triggers to remove.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          final SupportSQLiteDatabase db) {
        // Expected columns as name, type, not-null, primary-key position, default and origin; for
        // example contentId is TEXT, not null, key position 1, while the nullable subtitle, image
        // and videoDuration carry false.
        final HashMap<String, TableInfo.Column> _columnsArticleHistoryItem = new HashMap<String, TableInfo.Column>(9);
        _columnsArticleHistoryItem.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 1, null, 1));
        _columnsArticleHistoryItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsArticleHistoryItem.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, 1));
        _columnsArticleHistoryItem.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsArticleHistoryItem.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsArticleHistoryItem.put("isPremium", new TableInfo.Column("isPremium", "INTEGER", true, 0, null, 1));
        _columnsArticleHistoryItem.put("contentUrl", new TableInfo.Column("contentUrl", "TEXT", true, 0, null, 1));
        _columnsArticleHistoryItem.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0, null, 1));
        _columnsArticleHistoryItem.put("videoDuration", new TableInfo.Column("videoDuration", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysArticleHistoryItem = new HashSet(0);
        final HashSet _indicesArticleHistoryItem = new HashSet(0);
        final TableInfo _infoArticleHistoryItem = new TableInfo("ArticleHistoryItem", _columnsArticleHistoryItem, _foreignKeysArticleHistoryItem, _indicesArticleHistoryItem);
        // Reads the live table's schema; any difference in columns, foreign keys or indices fails
        // the check.
        final TableInfo _existingArticleHistoryItem = TableInfo.read(db, "ArticleHistoryItem");
        if (!_infoArticleHistoryItem.equals(_existingArticleHistoryItem)) {
          // The failure message lists both the expected and the found schema, so the changed
          // column can be seen.
          return new RoomOpenHelper.ValidationResult(false, "ArticleHistoryItem(app.history.ArticleHistoryItem).\n"
                  + " Expected:\n" + _infoArticleHistoryItem + "\n"
                  + " Found:\n" + _existingArticleHistoryItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b798e46b95f14de72389ee85da48b878", "1504f4e4731ba5aad6c39f88ca71ce8e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Clearing does blocking disk work, so a call on the main thread throws instead of running.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If DELETE throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
      // the delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ArticleHistoryItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint writes the log back into the main file first, so VACUUM can then shrink
      // it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // ArticleHistoryItem is the only observed table. There are no shadow tables or views to map, so a
    // newly added table must also be listed here.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ArticleHistoryItem");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to the converters it needs, so Room can check that each one was supplied.
    _typeConvertersMap.put(ArticleHistoryDao.class, ArticleHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so an empty set is returned.
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(
      final Map autoMigrationSpecs) {
    // No automatic migrations exist; schema changes beyond version 1 need migrations supplied
    // elsewhere.
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  @Override
  public ArticleHistoryDao historyDao() {
    // Fast path without locking once the DAO exists.
    if (_articleHistoryDao != null) {
      return _articleHistoryDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads racing through the first check still create
        // only one DAO.
        if(_articleHistoryDao == null) {
          _articleHistoryDao = new ArticleHistoryDao_Impl(this);
        }
        return _articleHistoryDao;
      }
    }
  }
}
