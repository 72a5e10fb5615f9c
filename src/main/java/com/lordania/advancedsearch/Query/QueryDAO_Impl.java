/*
 * Implements QueryDAO over a RoomDatabase. Three entity adapters and one shared statement are
 * built once in the constructor and reused on every call. Each write runs inside its own
 * transaction, so a failure rolls it back. getAllQueries returns LiveData whose compute step reads
 * every row into new QueryPOJO objects and registers an invalidation observer on table_query, so
 * any later write to that table recomputes the list. Column order in each SQL string must match
 * the bind positions and the cursor reads, and the 18 columns match the entity's getters and
 * setters.
 */
package com.lordania.advancedsearch.Query;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class QueryDAO_Impl implements QueryDAO {
  /**
   * This is shared by all operations for transactions, queries and the invalidation tracker.
   */
  private final RoomDatabase db;

  /**
   * Holds the compiled INSERT statement and reuses it across inserts.
   */
  private final EntityInsertionAdapter __insertionAdapterOfQueryPOJO;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfQueryPOJO;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQueryPOJO;

  /**
   * Used by deleteAllQueries, which must release it after each acquire so it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllQueries;

  public QueryDAO_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfQueryPOJO = new EntityInsertionAdapter<QueryPOJO>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, which for an integer primary key lets SQLite assign a
        // fresh key. OR ABORT makes a constraint conflict, such as a duplicate id, throw and end
        // the statement.
        return "INSERT OR ABORT INTO `table_query`(`id`,`allTheseWordsString`,`exactWordString`,`anyOfTheseWordsString`,`noneOfTheseWordsString`,`siteOrDomainString`,`numberRangeFromString`,`numberRangeToString`,`regionString`,`lastUpdateString`,`termsAppearingString`,`languageString`,`rightsString`,`fileTypeString`,`safeSearchEnabled`,`source`,`insertDateTime`,`queryURL`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueryPOJO value) {
        // Position 1 is the id; the int from getId is widened to long.
        stmt.bindLong(1, value.getId());
        // Each nullable string binds NULL explicitly, because binding a null string value throws
        // on Android. Positions 2 to 14 follow the column list in createQuery.
        if (value.getAllTheseWordsString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAllTheseWordsString());
        }
        if (value.getExactWordString() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExactWordString());
        }
        if (value.getAnyOfTheseWordsString() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAnyOfTheseWordsString());
        }
        if (value.getNoneOfTheseWordsString() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNoneOfTheseWordsString());
        }
        if (value.getSiteOrDomainString() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSiteOrDomainString());
        }
        if (value.getNumberRangeFromString() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNumberRangeFromString());
        }
        if (value.getNumberRangeToString() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNumberRangeToString());
        }
        if (value.getRegionString() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRegionString());
        }
        if (value.getLastUpdateString() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastUpdateString());
        }
        if (value.getTermsAppearingString() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTermsAppearingString());
        }
        if (value.getLanguageString() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLanguageString());
        }
        if (value.getRightsString() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRightsString());
        }
        if (value.getFileTypeString() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFileTypeString());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The cursor read in
        // getAllQueries reverses this.
        _tmp = value.safeSearchEnabled ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.getSource() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSource());
        }
        if (value.getInsertDateTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getInsertDateTime());
        }
        if (value.getQueryURL() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getQueryURL());
        }
      }
    };
    // A delete matches only on id, so the other fields of the passed object are ignored. An id
    // with no row deletes nothing and raises no error.
    this.__deletionAdapterOfQueryPOJO = new EntityDeletionOrUpdateAdapter<QueryPOJO>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `table_query` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueryPOJO value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfQueryPOJO = new EntityDeletionOrUpdateAdapter<QueryPOJO>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten from the object. The row is found by the id in the WHERE
        // clause.
        return "UPDATE OR ABORT `table_query` SET `id` = ?,`allTheseWordsString` = ?,`exactWordString` = ?,`anyOfTheseWordsString` = ?,`noneOfTheseWordsString` = ?,`siteOrDomainString` = ?,`numberRangeFromString` = ?,`numberRangeToString` = ?,`regionString` = ?,`lastUpdateString` = ?,`termsAppearingString` = ?,`languageString` = ?,`rightsString` = ?,`fileTypeString` = ?,`safeSearchEnabled` = ?,`source` = ?,`insertDateTime` = ?,`queryURL` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueryPOJO value) {
        // The same id is bound twice: here as the new value and at position 19 as the row to find,
        // so the key never changes through this method.
        stmt.bindLong(1, value.getId());
        if (value.getAllTheseWordsString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAllTheseWordsString());
        }
        if (value.getExactWordString() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExactWordString());
        }
        if (value.getAnyOfTheseWordsString() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAnyOfTheseWordsString());
        }
        if (value.getNoneOfTheseWordsString() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNoneOfTheseWordsString());
        }
        if (value.getSiteOrDomainString() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSiteOrDomainString());
        }
        if (value.getNumberRangeFromString() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNumberRangeFromString());
        }
        if (value.getNumberRangeToString() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNumberRangeToString());
        }
        if (value.getRegionString() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRegionString());
        }
        if (value.getLastUpdateString() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastUpdateString());
        }
        if (value.getTermsAppearingString() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTermsAppearingString());
        }
        if (value.getLanguageString() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLanguageString());
        }
        if (value.getRightsString() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRightsString());
        }
        if (value.getFileTypeString() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFileTypeString());
        }
        final int _tmp;
        _tmp = value.safeSearchEnabled ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.getSource() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSource());
        }
        if (value.getInsertDateTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getInsertDateTime());
        }
        if (value.getQueryURL() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getQueryURL());
        }
        // If no row has this id, nothing is updated and no exception is raised.
        stmt.bindLong(19, value.getId());
      }
    };
    // The same compiled DELETE statement is reused for every deleteAllQueries call.
    this.__preparedStmtOfDeleteAllQueries = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_query";
        return _query;
      }
    };
  }

  /**
   * If the adapter throws, setTransactionSuccessful is skipped, and endTransaction then rolls the
   * insert back.
   */
  @Override
  public void insert(QueryPOJO queryPOJO) {
    db.beginTransaction();
    try {
      __insertionAdapterOfQueryPOJO.insert(queryPOJO);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(QueryPOJO queryPOJO) {
    db.beginTransaction();
    try {
      // handle binds the object's id and runs the DELETE inside the open transaction.
      __deletionAdapterOfQueryPOJO.handle(queryPOJO);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(QueryPOJO queryPOJO) {
    db.beginTransaction();
    try {
      __updateAdapterOfQueryPOJO.handle(queryPOJO);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAllQueries() {
    // The statement is acquired before the transaction starts.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllQueries.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Release runs in finally so the shared statement returns even when the delete fails. A
      // leaked acquire would stop it being reused.
      __preparedStmtOfDeleteAllQueries.release(_stmt);
    }
  }

  @Override
  public LiveData<List<QueryPOJO>> getAllQueries() {
    // The query takes no arguments, hence 0 in acquire. The highest id comes first.
    final String _sql = "SELECT * FROM table_query ORDER By id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute off the main thread when the LiveData becomes active, and
    // again after each invalidate.
    return new ComputableLiveData<List<QueryPOJO>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<QueryPOJO> compute() {
        // The observer is created on the first compute only. Later recomputations reuse it instead
        // of registering duplicates.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("table_query") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any committed change to table_query marks the data stale, which reruns compute and
              // posts a fresh list.
              invalidate();
            }
          };
          // A weak registration means the tracker alone does not keep this LiveData alive.
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The cursor is closed in finally, whether the row mapping succeeds or throws.
        final Cursor _cursor = db.query(_statement);
        try {
          // Column indexes are found by name once per compute rather than per row. A missing
          // column throws IllegalArgumentException.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAllTheseWordsString = _cursor.getColumnIndexOrThrow("allTheseWordsString");
          final int _cursorIndexOfExactWordString = _cursor.getColumnIndexOrThrow("exactWordString");
          final int _cursorIndexOfAnyOfTheseWordsString = _cursor.getColumnIndexOrThrow("anyOfTheseWordsString");
          final int _cursorIndexOfNoneOfTheseWordsString = _cursor.getColumnIndexOrThrow("noneOfTheseWordsString");
          final int _cursorIndexOfSiteOrDomainString = _cursor.getColumnIndexOrThrow("siteOrDomainString");
          final int _cursorIndexOfNumberRangeFromString = _cursor.getColumnIndexOrThrow("numberRangeFromString");
          final int _cursorIndexOfNumberRangeToString = _cursor.getColumnIndexOrThrow("numberRangeToString");
          final int _cursorIndexOfRegionString = _cursor.getColumnIndexOrThrow("regionString");
          final int _cursorIndexOfLastUpdateString = _cursor.getColumnIndexOrThrow("lastUpdateString");
          final int _cursorIndexOfTermsAppearingString = _cursor.getColumnIndexOrThrow("termsAppearingString");
          final int _cursorIndexOfLanguageString = _cursor.getColumnIndexOrThrow("languageString");
          final int _cursorIndexOfRightsString = _cursor.getColumnIndexOrThrow("rightsString");
          final int _cursorIndexOfFileTypeString = _cursor.getColumnIndexOrThrow("fileTypeString");
          final int _cursorIndexOfSafeSearchEnabled = _cursor.getColumnIndexOrThrow("safeSearchEnabled");
          final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
          final int _cursorIndexOfInsertDateTime = _cursor.getColumnIndexOrThrow("insertDateTime");
          final int _cursorIndexOfQueryURL = _cursor.getColumnIndexOrThrow("queryURL");
          // The list is sized to the row count up front. An empty table yields an empty list, not
          // null.
          final List<QueryPOJO> _result = new ArrayList<QueryPOJO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QueryPOJO _item;
            _item = new QueryPOJO();
            final int _tmpId;
            // The id is read as an int, matching setId and the getId used when binding.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpAllTheseWordsString;
            // getString returns null for a NULL column, so null fields written by the bind code
            // come back as null.
            _tmpAllTheseWordsString = _cursor.getString(_cursorIndexOfAllTheseWordsString);
            _item.setAllTheseWordsString(_tmpAllTheseWordsString);
            final String _tmpExactWordString;
            _tmpExactWordString = _cursor.getString(_cursorIndexOfExactWordString);
            _item.setExactWordString(_tmpExactWordString);
            final String _tmpAnyOfTheseWordsString;
            _tmpAnyOfTheseWordsString = _cursor.getString(_cursorIndexOfAnyOfTheseWordsString);
            _item.setAnyOfTheseWordsString(_tmpAnyOfTheseWordsString);
            final String _tmpNoneOfTheseWordsString;
            _tmpNoneOfTheseWordsString = _cursor.getString(_cursorIndexOfNoneOfTheseWordsString);
            _item.setNoneOfTheseWordsString(_tmpNoneOfTheseWordsString);
            final String _tmpSiteOrDomainString;
            _tmpSiteOrDomainString = _cursor.getString(_cursorIndexOfSiteOrDomainString);
            _item.setSiteOrDomainString(_tmpSiteOrDomainString);
            final String _tmpNumberRangeFromString;
            _tmpNumberRangeFromString = _cursor.getString(_cursorIndexOfNumberRangeFromString);
            _item.setNumberRangeFromString(_tmpNumberRangeFromString);
            final String _tmpNumberRangeToString;
            _tmpNumberRangeToString = _cursor.getString(_cursorIndexOfNumberRangeToString);
            _item.setNumberRangeToString(_tmpNumberRangeToString);
            final String _tmpRegionString;
            _tmpRegionString = _cursor.getString(_cursorIndexOfRegionString);
            _item.setRegionString(_tmpRegionString);
            final String _tmpLastUpdateString;
            _tmpLastUpdateString = _cursor.getString(_cursorIndexOfLastUpdateString);
            _item.setLastUpdateString(_tmpLastUpdateString);
            final String _tmpTermsAppearingString;
            _tmpTermsAppearingString = _cursor.getString(_cursorIndexOfTermsAppearingString);
            _item.setTermsAppearingString(_tmpTermsAppearingString);
            final String _tmpLanguageString;
            _tmpLanguageString = _cursor.getString(_cursorIndexOfLanguageString);
            _item.setLanguageString(_tmpLanguageString);
            final String _tmpRightsString;
            _tmpRightsString = _cursor.getString(_cursorIndexOfRightsString);
            _item.setRightsString(_tmpRightsString);
            final String _tmpFileTypeString;
            _tmpFileTypeString = _cursor.getString(_cursorIndexOfFileTypeString);
            _item.setFileTypeString(_tmpFileTypeString);
            final boolean _tmpSafeSearchEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSafeSearchEnabled);
            // Any non-zero value becomes true. Only 0 reads back as false.
            _tmpSafeSearchEnabled = _tmp != 0;
            _item.safeSearchEnabled = _tmpSafeSearchEnabled;
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            _item.setSource(_tmpSource);
            final String _tmpInsertDateTime;
            _tmpInsertDateTime = _cursor.getString(_cursorIndexOfInsertDateTime);
            _item.setInsertDateTime(_tmpInsertDateTime);
            final String _tmpQueryURL;
            _tmpQueryURL = _cursor.getString(_cursorIndexOfQueryURL);
            _item.setQueryURL(_tmpQueryURL);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // When the LiveData wrapper is garbage-collected, the acquired query returns to
        // RoomSQLiteQuery's pool.
        _statement.release();
      }
    }.getLiveData();
  }
}
