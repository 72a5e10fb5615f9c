/*
 * Builds the storage layer behind QueryDatabase: an open helper whose delegate creates, drops and
 * validates the single table_query table, an invalidation tracker on that table, a routine that
 * wipes it, and a lazily built QueryDAO. On open, the delegate stores the handle and starts the
 * tracker before forwarding to registered callbacks. After a migration, validateMigration checks
 * the resulting schema and throws on any difference.
 */
package com.lordania.advancedsearch.Query;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class QueryDatabase_Impl extends QueryDatabase {
  /**
   * Volatile so the double-checked locking in queryDAO() publishes a fully built instance to other
   * threads.
   */
  private volatile QueryDAO _queryDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
    // The delegate is given schema version 2; the first string after it is the identity hash that
    // must match the one written into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns mirror QueryPOJO's fields; only id and safeSearchEnabled are NOT NULL, and the
        // boolean is kept as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_query` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `allTheseWordsString` TEXT, `exactWordString` TEXT, `anyOfTheseWordsString` TEXT, `noneOfTheseWordsString` TEXT, `siteOrDomainString` TEXT, `numberRangeFromString` TEXT, `numberRangeToString` TEXT, `regionString` TEXT, `lastUpdateString` TEXT, `termsAppearingString` TEXT, `languageString` TEXT, `rightsString` TEXT, `fileTypeString` TEXT, `safeSearchEnabled` INTEGER NOT NULL, `source` TEXT, `insertDateTime` TEXT, `queryURL` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single hash row under a fixed id, so re-running creation adds
        // no duplicates.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"27e44ad373c6730fdf52289fef6fa786\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped; room_master_table stays and is overwritten on the next
        // create.
        _db.execSQL("DROP TABLE IF EXISTS `table_query`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the tracker initialised before user callbacks run, so callbacks
        // see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 18 matches the eighteen columns. The third Column argument marks NOT NULL and
        // the fourth is the primary-key position: 1 for id, 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsTable_query = new HashMap<String, TableInfo.Column>(18);
        _columnsTable_query.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTable_query.put("allTheseWordsString", new TableInfo.Column("allTheseWordsString", "TEXT", false, 0));
        _columnsTable_query.put("exactWordString", new TableInfo.Column("exactWordString", "TEXT", false, 0));
        _columnsTable_query.put("anyOfTheseWordsString", new TableInfo.Column("anyOfTheseWordsString", "TEXT", false, 0));
        _columnsTable_query.put("noneOfTheseWordsString", new TableInfo.Column("noneOfTheseWordsString", "TEXT", false, 0));
        _columnsTable_query.put("siteOrDomainString", new TableInfo.Column("siteOrDomainString", "TEXT", false, 0));
        _columnsTable_query.put("numberRangeFromString", new TableInfo.Column("numberRangeFromString", "TEXT", false, 0));
        _columnsTable_query.put("numberRangeToString", new TableInfo.Column("numberRangeToString", "TEXT", false, 0));
        _columnsTable_query.put("regionString", new TableInfo.Column("regionString", "TEXT", false, 0));
        _columnsTable_query.put("lastUpdateString", new TableInfo.Column("lastUpdateString", "TEXT", false, 0));
        _columnsTable_query.put("termsAppearingString", new TableInfo.Column("termsAppearingString", "TEXT", false, 0));
        _columnsTable_query.put("languageString", new TableInfo.Column("languageString", "TEXT", false, 0));
        _columnsTable_query.put("rightsString", new TableInfo.Column("rightsString", "TEXT", false, 0));
        _columnsTable_query.put("fileTypeString", new TableInfo.Column("fileTypeString", "TEXT", false, 0));
        _columnsTable_query.put("safeSearchEnabled", new TableInfo.Column("safeSearchEnabled", "INTEGER", true, 0));
        _columnsTable_query.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        _columnsTable_query.put("insertDateTime", new TableInfo.Column("insertDateTime", "TEXT", false, 0));
        _columnsTable_query.put("queryURL", new TableInfo.Column("queryURL", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTable_query = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTable_query = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTable_query = new TableInfo("table_query", _columnsTable_query, _foreignKeysTable_query, _indicesTable_query);
        final TableInfo _existingTable_query = TableInfo.read(_db, "table_query");
        // Equality covers columns, foreign keys and indices; for example, a migration that leaves
        // safeSearchEnabled nullable fails here, and the message shows both schemas.
        if (! _infoTable_query.equals(_existingTable_query)) {
          throw new IllegalStateException("Migration didn't properly handle table_query(com.lordania.advancedsearch.Query.QueryPOJO).\n"
                  + " Expected:\n" + _infoTable_query + "\n"
                  + " Found:\n" + _existingTable_query);
        }
      }
    }, "27e44ad373c6730fdf52289fef6fa786", "9ebc7e079f25003a70a12bf5f0e5f940");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context)
        .name(_configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Registers table_query for change tracking, so observers of queries over it are notified
    // after writes.
    return new InvalidationTracker(this, "table_query");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread unless the configuration allows them, since the delete,
    // checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_query`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if the DELETE failed; the checkpoint flushes the write-ahead log, and VACUUM is
      // skipped while an outer transaction is open because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public QueryDAO queryDAO() {
    // Unlocked fast path once built; the null check is repeated under the lock so racing callers
    // still share one QueryDAO_Impl.
    if (_queryDAO != null) {
      return _queryDAO;
    } else {
      synchronized(this) {
        if(_queryDAO == null) {
          _queryDAO = new QueryDAO_Impl(this);
        }
        return _queryDAO;
      }
    }
  }
}
