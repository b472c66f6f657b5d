/*
 * Room data access for the entry_search table, which stores TimedStat rows. The constructor builds
 * three reusable statement helpers tied to one RoomDatabase: an insert-or-replace adapter, an
 * update-by-id adapter and a shared delete-all statement. Each write method runs inside a
 * transaction that commits only if setTransactionSuccessful is reached; an exception before that
 * rolls the write back. Reads acquire a pooled RoomSQLiteQuery, bind arguments from index 1, map
 * cursor columns by name into TimedStat, and release the cursor and query in finally. Paged reads
 * hand a query to EntrySearchLiveData, which maps each page.
 */
package app.feed.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.model.entity.TimedStat;

import java.util.List;

/**
 * Implements EntrySearchQueries; every field is set once in the constructor and tied to the one
 * database passed there.
 */
@SuppressWarnings("unchecked")
public final class EntrySearchDao implements EntrySearchQueries {
  /**
   * Database on which every statement and transaction here runs; the adapters below compile their
   * SQL against it.
   */
  public final RoomDatabase __db;

  /**
   * Inserts rows with INSERT OR REPLACE, so a row that collides on the key is removed and replaced
   * rather than making the insert fail.
   */
  public final EntityInsertionAdapter<TimedStat> __insertionAdapterOfTimedStat;

  /**
   * Updates rows matched by id; an entity whose id has no row changes nothing and adds 0 to the
   * returned count.
   */
  public final EntityDeletionOrUpdateAdapter<TimedStat> __updateAdapterOfTimedStat;

  /**
   * Pooled DELETE statement reused across deleteAll calls; each acquire must be paired with a
   * release.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EntrySearchDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimedStat = new EntityInsertionAdapter<TimedStat>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 17 below, so adding a column means
        // changing both. nullif(?, 0) turns an id of 0 into NULL, so an entity that has no id yet
        // does not write 0 into the id column.
        return "INSERT OR REPLACE INTO `entry_search` (`feedId`,`postId`,`title`,`author`,`date`,`dateMillis`,`url`,`thumbUrl`,`content`,`excerpt`,`isUnread`,`isBookmarked`,`feedTitle`,`isShowInHome`,`isVisitWebsite`,`id`,`timeStamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimedStat value) {
        // Primitive fields are bound directly; each String field is bound as NULL when it is null,
        // because bindString rejects a null value.
        stmt.bindLong(1, value.feedId);
        stmt.bindLong(2, value.postId);
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.author == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.author);
        }
        if (value.date == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.date);
        }
        stmt.bindLong(6, value.dateMillis);
        if (value.url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.url);
        }
        if (value.thumbUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.thumbUrl);
        }
        if (value.content == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.content);
        }
        if (value.excerpt == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.excerpt);
        }
        stmt.bindLong(11, value.isUnread);
        stmt.bindLong(12, value.isBookmarked);
        if (value.feedTitle == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.feedTitle);
        }
        stmt.bindLong(14, value.isShowInHome);
        stmt.bindLong(15, value.isVisitWebsite);
        // Index 16 is wrapped by nullif in the query: id 0 stores NULL, while id 42 stores 42.
        stmt.bindLong(16, value.id);
        stmt.bindLong(17, value.timeStamp);
      }
    };
    this.__updateAdapterOfTimedStat = new EntityDeletionOrUpdateAdapter<TimedStat>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops on a constraint violation and undoes only this statement's
        // changes. Setting id to its own value leaves the key unchanged.
        return "UPDATE OR ABORT `entry_search` SET `feedId` = ?,`postId` = ?,`title` = ?,`author` = ?,`date` = ?,`dateMillis` = ?,`url` = ?,`thumbUrl` = ?,`content` = ?,`excerpt` = ?,`isUnread` = ?,`isBookmarked` = ?,`feedTitle` = ?,`isShowInHome` = ?,`isVisitWebsite` = ?,`id` = ?,`timeStamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimedStat value) {
        stmt.bindLong(1, value.feedId);
        stmt.bindLong(2, value.postId);
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.author == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.author);
        }
        if (value.date == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.date);
        }
        stmt.bindLong(6, value.dateMillis);
        if (value.url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.url);
        }
        if (value.thumbUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.thumbUrl);
        }
        if (value.content == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.content);
        }
        if (value.excerpt == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.excerpt);
        }
        stmt.bindLong(11, value.isUnread);
        stmt.bindLong(12, value.isBookmarked);
        if (value.feedTitle == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.feedTitle);
        }
        stmt.bindLong(14, value.isShowInHome);
        stmt.bindLong(15, value.isVisitWebsite);
        stmt.bindLong(16, value.id);
        stmt.bindLong(17, value.timeStamp);
        // id again for the WHERE clause
        stmt.bindLong(18, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in entry_search is removed.
        final String _query = "DELETE FROM entry_search";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<TimedStat> entries) {
    // Throws if called inside a suspending Room transaction, where this blocking path is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per input entity, in list order. The transaction makes the batch
      // all-or-nothing: if an insert throws, setTransactionSuccessful is skipped and every insert
      // in the batch is rolled back.
      List<Long> _result = __insertionAdapterOfTimedStat.insertAndReturnIdsList(entries);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<TimedStat> entries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple returns the total number of rows changed. For example, three entities of
      // which one id has no row gives 2.
      _total += __updateAdapterOfTimedStat.handleMultiple(entries);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DataSource.Factory<Integer, TimedStat> pagedEntries() {
    // GROUP BY url collapses rows that share a url into one row. SQLite takes the other columns
    // from one row of the group without defining which. ORDER BY timeStamp fixes the row order
    // that limit/offset paging slices into pages.
    final String _sql = "SELECT * FROM entry_search GROUP BY url ORDER BY timeStamp";
    // Acquired once here and shared by every DataSource this factory creates; there are no
    // arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, TimedStat>() {
      @Override
      public DataSource<Integer, TimedStat> create() {
        // Passing the entry_search table name lets the source be invalidated when that table
        // changes; paging then asks this factory for a new source.
        return new EntrySearchLiveData(this, __db, _statement, false, true, "entry_search");
      }
    };
  }

  @Override
  public TimedStat findByUrl(final String url) {
    // LIMIT 1 yields at most one row. If several rows share the url, the one returned is whichever
    // SQLite reads first.
    final String _sql = "SELECT * FROM entry_search WHERE url = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null url binds NULL, and url = NULL matches no row, so the method then returns null.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false for maybeCopy keeps the live cursor; it is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read. A missing column throws
      // instead of silently reading the wrong column.
      final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
      final int _cursorIndexOfIsUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
      final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
      final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
      final int _cursorIndexOfIsShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
      final int _cursorIndexOfIsVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final TimedStat _result;
      // moveToFirst fails on an empty result, which leaves null as the answer.
      if(_cursor.moveToFirst()) {
        _result = new TimedStat();
        // Integer columns are read without a NULL check, so a NULL stored there comes back as 0.
        _result.feedId = _cursor.getInt(_cursorIndexOfFeedId);
        _result.postId = _cursor.getInt(_cursorIndexOfPostId);
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _result.author = null;
        } else {
          _result.author = _cursor.getString(_cursorIndexOfAuthor);
        }
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _result.date = null;
        } else {
          _result.date = _cursor.getString(_cursorIndexOfDate);
        }
        _result.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _result.url = null;
        } else {
          _result.url = _cursor.getString(_cursorIndexOfUrl);
        }
        if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
          _result.thumbUrl = null;
        } else {
          _result.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _result.content = null;
        } else {
          _result.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfExcerpt)) {
          _result.excerpt = null;
        } else {
          _result.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
        }
        _result.isUnread = _cursor.getInt(_cursorIndexOfIsUnread);
        _result.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
        if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
          _result.feedTitle = null;
        } else {
          _result.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
        }
        _result.isShowInHome = _cursor.getInt(_cursorIndexOfIsShowInHome);
        _result.isVisitWebsite = _cursor.getInt(_cursorIndexOfIsVisitWebsite);
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Closing the cursor and returning the query to Room's pool both run even if mapping throws.
      _statement.release();
    }
  }

  @Override
  public int countByFeedAndUrl(final int feedId, final String url) {
    // COUNT(*) returns one row even when nothing matches; the fallback of 0 covers a cursor with
    // no rows.
    final String _sql = "SELECT COUNT(*) FROM entry_search WHERE feedId = ? AND url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, feedId);
    _argIndex = 2;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByFeedTitleDate(final int feedId, final String title, final String date) {
    // All three values must match exactly. A null title or date binds NULL, which equals nothing
    // in SQL, so the count is 0. For example, feedId 3, title "A" and date "B" counts only rows
    // holding those three values.
    final String _sql = "SELECT COUNT(*) FROM entry_search WHERE feedId = ? AND title = ? AND date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, feedId);
    _argIndex = 2;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 3;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TimedStat findByFeedAndUrl(final int feedId, final String url) {
    // Maps rows the same way as findByUrl, but the url must also belong to the given feed; returns
    // null when no row matches both.
    final String _sql = "SELECT * FROM entry_search WHERE feedId = ? AND url = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, feedId);
    _argIndex = 2;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
      final int _cursorIndexOfIsUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
      final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
      final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
      final int _cursorIndexOfIsShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
      final int _cursorIndexOfIsVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final TimedStat _result;
      if(_cursor.moveToFirst()) {
        _result = new TimedStat();
        _result.feedId = _cursor.getInt(_cursorIndexOfFeedId);
        _result.postId = _cursor.getInt(_cursorIndexOfPostId);
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _result.author = null;
        } else {
          _result.author = _cursor.getString(_cursorIndexOfAuthor);
        }
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _result.date = null;
        } else {
          _result.date = _cursor.getString(_cursorIndexOfDate);
        }
        _result.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _result.url = null;
        } else {
          _result.url = _cursor.getString(_cursorIndexOfUrl);
        }
        if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
          _result.thumbUrl = null;
        } else {
          _result.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _result.content = null;
        } else {
          _result.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfExcerpt)) {
          _result.excerpt = null;
        } else {
          _result.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
        }
        _result.isUnread = _cursor.getInt(_cursorIndexOfIsUnread);
        _result.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
        if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
          _result.feedTitle = null;
        } else {
          _result.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
        }
        _result.isShowInHome = _cursor.getInt(_cursorIndexOfIsShowInHome);
        _result.isVisitWebsite = _cursor.getInt(_cursorIndexOfIsVisitWebsite);
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateUnread(final int unread, final List<String> urls) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built on each call because the IN list needs one placeholder per url.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("UPDATE entry_search SET isUnread = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE url IN (");
    final int _inputSize = urls.size();
    // For 3 urls this yields UPDATE entry_search SET isUnread = ? WHERE url IN (?,?,?); unread
    // binds at index 1 and the urls at 2, 3 and 4.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, unread);
    _argIndex = 2;
    // Urls bind in list order. A null url binds NULL, which IN never matches, and a duplicate url
    // just repeats a placeholder.
    for (String _item : urls) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // Returns the number of affected rows, which this method discards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so the next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
