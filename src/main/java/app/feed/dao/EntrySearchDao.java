package app.feed.dao;

import android.database.Cursor;

import app.data.model.entity.TimedStat;
import b.a0.p;

import java.util.List;

/**
 * Data access for the entry_search table. Each write binds TimedStat fields by position, so the
 * column list in each SQL string and the bind indices in d() must change together.
 */
@SuppressWarnings("unchecked")
public final class EntrySearchDao implements EntrySearchQueries {
  public final b.a0.k __db;

  public final b.a0.f_2<TimedStat> __insertionAdapterOfTimedStat;

  public final b.a0.e_2<TimedStat> __updateAdapterOfTimedStat;

  public final p __preparedStmtOfDeleteAll;

  public EntrySearchDao(b.a0.k __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimedStat = new b.a0.f_2<TimedStat>(__db) {
      @Override
      public String b() {
        // A row that clashes on a key or unique column is deleted and replaced rather than
        // failing. nullif turns an id of 0 into NULL, so an entry whose id was never set is not
        // stored under a literal 0. The key then comes from the table's own rule.
        return "INSERT OR REPLACE INTO `entry_search` (`feedId`,`postId`,`title`,`author`,`date`,`dateMillis`,`url`,`thumbUrl`,`content`,`excerpt`,`isUnread`,`isBookmarked`,`feedTitle`,`isShowInHome`,`isVisitWebsite`,`id`,`timeStamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void d(b.c0.a.f_2 stmt, TimedStat value) {
        // Indices follow the column list, from 1 for feedId to 17 for timeStamp. Numbers are bound
        // directly. A null string binds as NULL, so a null title stays NULL in the row.
        stmt.O(1, value.feedId);
        stmt.O(2, value.postId);
        if (value.title == null) {
          stmt.T(3);
        } else {
          stmt.H(3, value.title);
        }
        if (value.author == null) {
          stmt.T(4);
        } else {
          stmt.H(4, value.author);
        }
        if (value.date == null) {
          stmt.T(5);
        } else {
          stmt.H(5, value.date);
        }
        stmt.O(6, value.dateMillis);
        if (value.url == null) {
          stmt.T(7);
        } else {
          stmt.H(7, value.url);
        }
        if (value.thumbUrl == null) {
          stmt.T(8);
        } else {
          stmt.H(8, value.thumbUrl);
        }
        if (value.content == null) {
          stmt.T(9);
        } else {
          stmt.H(9, value.content);
        }
        if (value.excerpt == null) {
          stmt.T(10);
        } else {
          stmt.H(10, value.excerpt);
        }
        stmt.O(11, value.isUnread);
        stmt.O(12, value.isBookmarked);
        if (value.feedTitle == null) {
          stmt.T(13);
        } else {
          stmt.H(13, value.feedTitle);
        }
        stmt.O(14, value.isShowInHome);
        stmt.O(15, value.isVisitWebsite);
        // Index 16 feeds nullif, so 0 here is the value that becomes a NULL id.
        stmt.O(16, value.id);
        stmt.O(17, value.timeStamp);
      }
    };
    this.__updateAdapterOfTimedStat = new b.a0.e_2<TimedStat>(__db) {
      @Override
      public String b() {
        // OR ABORT makes a constraint clash stop this statement and undo its own changes instead
        // of replacing another row. Rows are matched by id.
        return "UPDATE OR ABORT `entry_search` SET `feedId` = ?,`postId` = ?,`title` = ?,`author` = ?,`date` = ?,`dateMillis` = ?,`url` = ?,`thumbUrl` = ?,`content` = ?,`excerpt` = ?,`isUnread` = ?,`isBookmarked` = ?,`feedTitle` = ?,`isShowInHome` = ?,`isVisitWebsite` = ?,`id` = ?,`timeStamp` = ? WHERE `id` = ?";
      }

      @Override
      public void d(b.c0.a.f_2 stmt, TimedStat value) {
        stmt.O(1, value.feedId);
        stmt.O(2, value.postId);
        if (value.title == null) {
          stmt.T(3);
        } else {
          stmt.H(3, value.title);
        }
        if (value.author == null) {
          stmt.T(4);
        } else {
          stmt.H(4, value.author);
        }
        if (value.date == null) {
          stmt.T(5);
        } else {
          stmt.H(5, value.date);
        }
        stmt.O(6, value.dateMillis);
        if (value.url == null) {
          stmt.T(7);
        } else {
          stmt.H(7, value.url);
        }
        if (value.thumbUrl == null) {
          stmt.T(8);
        } else {
          stmt.H(8, value.thumbUrl);
        }
        if (value.content == null) {
          stmt.T(9);
        } else {
          stmt.H(9, value.content);
        }
        if (value.excerpt == null) {
          stmt.T(10);
        } else {
          stmt.H(10, value.excerpt);
        }
        stmt.O(11, value.isUnread);
        stmt.O(12, value.isBookmarked);
        if (value.feedTitle == null) {
          stmt.T(13);
        } else {
          stmt.H(13, value.feedTitle);
        }
        stmt.O(14, value.isShowInHome);
        stmt.O(15, value.isVisitWebsite);
        // id is written back to itself. Because the WHERE uses the same value, an update never
        // moves a row to another key.
        stmt.O(16, value.id);
        stmt.O(17, value.timeStamp);
        // id again for the WHERE clause
        stmt.O(18, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new p(__db) {
      @Override
      public String b() {
        final String _query = "DELETE FROM entry_search";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAndGetIds(final List<TimedStat> entries) {
    __db.b();
    __db.c();
    // o() is only reached when i() returns normally. g() runs in finally either way, so a throw
    // from i() skips o() but still reaches g().
    try {
      List<Long> _result = __insertionAdapterOfTimedStat.i(entries);
      __db.o();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public int insertAll(final List<TimedStat> entries) {
    __db.b();
    __db.c();
    try {
      int _total = 0;
      _total += __updateAdapterOfTimedStat.f(entries);
      __db.o();
      return _total;
    } finally {
      __db.g();
    }
  }

  @Override
  public b.w.e_2.a_2<Integer, TimedStat> pagedEntries() {
    // GROUP BY url with SELECT * gives one row per distinct url. The other columns come from
    // whichever row of the group SQLite picks, and all NULL urls fall into one group. Ordering is
    // by timeStamp ascending.
    final String _sql = "SELECT * FROM entry_search GROUP BY url ORDER BY timeStamp";
    // The statement is built once here and shared by every source the returned factory creates.
    final b.a0.m _statement = b.a0.m.L(_sql, 0);
    return new b.w.e_2.a_2<Integer, TimedStat>() {
      @Override
      public b.w.e_2 a() {
        return new EntrySearchLiveData(this, __db, _statement, false, true, "entry_search");
      }
    };
  }

  @Override
  public TimedStat findByUrl(final String url) {
    final String _sql = "SELECT * FROM entry_search WHERE url = ? LIMIT 1";
    final b.a0.m _statement = b.a0.m.L(_sql, 1);
    int _argIndex = 1;
    // Binding NULL turns the WHERE into url = NULL, which is never true in SQL, so a null url
    // always returns null.
    if (url == null) {
      _statement.T(_argIndex);
    } else {
      _statement.H(_argIndex, url);
    }
    __db.b();
    final Cursor _cursor = b.a0.t.b_2.b(__db, _statement, false, null);
    try {
      // Indices are looked up by name because of SELECT *, so the table's column order does not
      // matter here.
      final int _cursorIndexOfFeedId = b.y.m.t0(_cursor, "feedId");
      final int _cursorIndexOfPostId = b.y.m.t0(_cursor, "postId");
      final int _cursorIndexOfTitle = b.y.m.t0(_cursor, "title");
      final int _cursorIndexOfAuthor = b.y.m.t0(_cursor, "author");
      final int _cursorIndexOfDate = b.y.m.t0(_cursor, "date");
      final int _cursorIndexOfDateMillis = b.y.m.t0(_cursor, "dateMillis");
      final int _cursorIndexOfUrl = b.y.m.t0(_cursor, "url");
      final int _cursorIndexOfThumbUrl = b.y.m.t0(_cursor, "thumbUrl");
      final int _cursorIndexOfContent = b.y.m.t0(_cursor, "content");
      final int _cursorIndexOfExcerpt = b.y.m.t0(_cursor, "excerpt");
      final int _cursorIndexOfIsUnread = b.y.m.t0(_cursor, "isUnread");
      final int _cursorIndexOfIsBookmarked = b.y.m.t0(_cursor, "isBookmarked");
      final int _cursorIndexOfFeedTitle = b.y.m.t0(_cursor, "feedTitle");
      final int _cursorIndexOfIsShowInHome = b.y.m.t0(_cursor, "isShowInHome");
      final int _cursorIndexOfIsVisitWebsite = b.y.m.t0(_cursor, "isVisitWebsite");
      final int _cursorIndexOfId = b.y.m.t0(_cursor, "id");
      final int _cursorIndexOfTimeStamp = b.y.m.t0(_cursor, "timeStamp");
      final TimedStat _result;
      // LIMIT 1 gives at most one row. With several matches and no ORDER BY, which row comes back
      // is not defined. No row yields null.
      if(_cursor.moveToFirst()) {
        _result = new TimedStat();
        // Numeric columns are read without a null check, and a NULL there reads as 0.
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
      // This runs even if a getter throws, so the cursor is closed on every path.
      _cursor.close();
      _statement.d0();
    }
  }

  @Override
  public int countByFeedAndUrl(final int feedId, final String url) {
    final String _sql = "SELECT COUNT(*) FROM entry_search WHERE feedId = ? AND url = ?";
    final b.a0.m _statement = b.a0.m.L(_sql, 2);
    int _argIndex = 1;
    _statement.O(_argIndex, feedId);
    _argIndex = 2;
    if (url == null) {
      _statement.T(_argIndex);
    } else {
      _statement.H(_argIndex, url);
    }
    __db.b();
    final Cursor _cursor = b.a0.t.b_2.b(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so the 0 branch only covers an empty cursor. A
      // null url binds NULL and counts nothing.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.d0();
    }
  }

  @Override
  public int countByFeedTitleDate(final int feedId, final String title, final String date) {
    // date is compared as stored text, not through dateMillis, so the same moment written in
    // another format does not match. A null title or date binds NULL and makes the count 0.
    final String _sql = "SELECT COUNT(*) FROM entry_search WHERE feedId = ? AND title = ? AND date = ?";
    final b.a0.m _statement = b.a0.m.L(_sql, 3);
    int _argIndex = 1;
    _statement.O(_argIndex, feedId);
    _argIndex = 2;
    if (title == null) {
      _statement.T(_argIndex);
    } else {
      _statement.H(_argIndex, title);
    }
    _argIndex = 3;
    if (date == null) {
      _statement.T(_argIndex);
    } else {
      _statement.H(_argIndex, date);
    }
    __db.b();
    final Cursor _cursor = b.a0.t.b_2.b(__db, _statement, false, null);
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
      _statement.d0();
    }
  }

  @Override
  public TimedStat findByFeedAndUrl(final int feedId, final String url) {
    // This is findByUrl limited to one feedId. A null url always yields null.
    final String _sql = "SELECT * FROM entry_search WHERE feedId = ? AND url = ? LIMIT 1";
    final b.a0.m _statement = b.a0.m.L(_sql, 2);
    int _argIndex = 1;
    _statement.O(_argIndex, feedId);
    _argIndex = 2;
    if (url == null) {
      _statement.T(_argIndex);
    } else {
      _statement.H(_argIndex, url);
    }
    __db.b();
    final Cursor _cursor = b.a0.t.b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFeedId = b.y.m.t0(_cursor, "feedId");
      final int _cursorIndexOfPostId = b.y.m.t0(_cursor, "postId");
      final int _cursorIndexOfTitle = b.y.m.t0(_cursor, "title");
      final int _cursorIndexOfAuthor = b.y.m.t0(_cursor, "author");
      final int _cursorIndexOfDate = b.y.m.t0(_cursor, "date");
      final int _cursorIndexOfDateMillis = b.y.m.t0(_cursor, "dateMillis");
      final int _cursorIndexOfUrl = b.y.m.t0(_cursor, "url");
      final int _cursorIndexOfThumbUrl = b.y.m.t0(_cursor, "thumbUrl");
      final int _cursorIndexOfContent = b.y.m.t0(_cursor, "content");
      final int _cursorIndexOfExcerpt = b.y.m.t0(_cursor, "excerpt");
      final int _cursorIndexOfIsUnread = b.y.m.t0(_cursor, "isUnread");
      final int _cursorIndexOfIsBookmarked = b.y.m.t0(_cursor, "isBookmarked");
      final int _cursorIndexOfFeedTitle = b.y.m.t0(_cursor, "feedTitle");
      final int _cursorIndexOfIsShowInHome = b.y.m.t0(_cursor, "isShowInHome");
      final int _cursorIndexOfIsVisitWebsite = b.y.m.t0(_cursor, "isVisitWebsite");
      final int _cursorIndexOfId = b.y.m.t0(_cursor, "id");
      final int _cursorIndexOfTimeStamp = b.y.m.t0(_cursor, "timeStamp");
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
      _statement.d0();
    }
  }

  @Override
  public void updateUnread(final int unread, final List<String> urls) {
    __db.b();
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("UPDATE entry_search SET isUnread = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE url IN (");
    // The SQL is rebuilt on every call because the number of placeholders follows urls.size().
    final int _inputSize = urls.size();
    b.a0.t.d_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final b.c0.a.f_2 _stmt = __db.d(_sql);
    // unread takes index 1 and urls follow in list order. Three urls, for example, go to indices
    // 2, 3 and 4.
    int _argIndex = 1;
    _stmt.O(_argIndex, unread);
    _argIndex = 2;
    for (String _item : urls) {
      // A null entry binds NULL, which IN never matches, so it updates no row.
      if (_item == null) {
        _stmt.T(_argIndex);
      } else {
        _stmt.H(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.c();
    try {
      _stmt.j();
      __db.o();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteAll() {
    __db.b();
    // The shared statement is taken before c() and handed back through c(_stmt) in finally, after
    // g(), so it is returned even when j() throws.
    final b.c0.a.f_2 _stmt = __preparedStmtOfDeleteAll.a();
    __db.c();
    try {
      _stmt.j();
      __db.o();
    } finally {
      __db.g();
      __preparedStmtOfDeleteAll.c(_stmt);
    }
  }
}
