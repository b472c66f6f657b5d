package app.post.recent.data;

import android.database.Cursor;

import app.model.timing.sampling.TimingSampleB;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps TimingSampleB to the mub_post_recent table. The INSERT and UPDATE name all 18 columns
 * explicitly, while the SELECT * queries look columns up by name, so adding a column means
 * changing every binder and every reader below.
 */
public final class PostRecentDaoImpl implements PostRecentDao {
  public final b.a0.k __db;

  public final b.a0.f_2<TimingSampleB> __insertionAdapterOfTimingSampleB;

  public final b.a0.e_2<TimingSampleB> __updateAdapterOfTimingSampleB;

  public PostRecentDaoImpl(b.a0.k __db) {
    this.__db = __db;
    // Bind positions 1 to 18 must follow the column list in b() below. Moving a column in one
    // place and not the other writes values into the wrong columns without any error.
    this.__insertionAdapterOfTimingSampleB = new b.a0.f_2<TimingSampleB>(__db) {
      @Override
      public void d(b.c0.a.f_2 stmt, TimingSampleB value) {
        // Each nullable text field takes one branch when null and the other when set. dateMillis,
        // isWeb, isIFrame, timestamp and postId are bound with no null check.
        if (value.title == null) {
          stmt.T(1);
        } else {
          stmt.H(1, value.title);
        }
        if (value.date == null) {
          stmt.T(2);
        } else {
          stmt.H(2, value.date);
        }
        stmt.O(3, value.dateMillis);
        if (value.content == null) {
          stmt.T(4);
        } else {
          stmt.H(4, value.content);
        }
        if (value.format == null) {
          stmt.T(5);
        } else {
          stmt.H(5, value.format);
        }
        if (value.duration == null) {
          stmt.T(6);
        } else {
          stmt.H(6, value.duration);
        }
        if (value.posta == null) {
          stmt.T(7);
        } else {
          stmt.H(7, value.posta);
        }
        if (value.thumb == null) {
          stmt.T(8);
        } else {
          stmt.H(8, value.thumb);
        }
        if (value.thumbFull == null) {
          stmt.T(9);
        } else {
          stmt.H(9, value.thumbFull);
        }
        if (value.videoUrl == null) {
          stmt.T(10);
        } else {
          stmt.H(10, value.videoUrl);
        }
        if (value.streamData == null) {
          stmt.T(11);
        } else {
          stmt.H(11, value.streamData);
        }
        if (value.url == null) {
          stmt.T(12);
        } else {
          stmt.H(12, value.url);
        }
        if (value.categories == null) {
          stmt.T(13);
        } else {
          stmt.H(13, value.categories);
        }
        if (value.tags == null) {
          stmt.T(14);
        } else {
          stmt.H(14, value.tags);
        }
        stmt.O(15, value.isWeb);
        stmt.O(16, value.isIFrame);
        stmt.O(17, value.timestamp);
        stmt.O(18, value.postId);
      }

      @Override
      public String b() {
        // OR REPLACE: when a row conflicts on a UNIQUE or PRIMARY KEY constraint, SQLite deletes
        // the old row and stores this one, so saving a post again overwrites all 18 columns
        // instead of failing.
        return "INSERT OR REPLACE INTO `mub_post_recent` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Binds the same 18 positions as the insert, in the same order, plus position 19 for the WHERE
    // clause.
    this.__updateAdapterOfTimingSampleB = new b.a0.e_2<TimingSampleB>(__db) {
      @Override
      public void d(b.c0.a.f_2 stmt, TimingSampleB value) {
        if (value.title == null) {
          stmt.T(1);
        } else {
          stmt.H(1, value.title);
        }
        if (value.date == null) {
          stmt.T(2);
        } else {
          stmt.H(2, value.date);
        }
        stmt.O(3, value.dateMillis);
        if (value.content == null) {
          stmt.T(4);
        } else {
          stmt.H(4, value.content);
        }
        if (value.format == null) {
          stmt.T(5);
        } else {
          stmt.H(5, value.format);
        }
        if (value.duration == null) {
          stmt.T(6);
        } else {
          stmt.H(6, value.duration);
        }
        if (value.posta == null) {
          stmt.T(7);
        } else {
          stmt.H(7, value.posta);
        }
        if (value.thumb == null) {
          stmt.T(8);
        } else {
          stmt.H(8, value.thumb);
        }
        if (value.thumbFull == null) {
          stmt.T(9);
        } else {
          stmt.H(9, value.thumbFull);
        }
        if (value.videoUrl == null) {
          stmt.T(10);
        } else {
          stmt.H(10, value.videoUrl);
        }
        if (value.streamData == null) {
          stmt.T(11);
        } else {
          stmt.H(11, value.streamData);
        }
        if (value.url == null) {
          stmt.T(12);
        } else {
          stmt.H(12, value.url);
        }
        if (value.categories == null) {
          stmt.T(13);
        } else {
          stmt.H(13, value.categories);
        }
        if (value.tags == null) {
          stmt.T(14);
        } else {
          stmt.H(14, value.tags);
        }
        stmt.O(15, value.isWeb);
        stmt.O(16, value.isIFrame);
        stmt.O(17, value.timestamp);
        // postId is written in SET with the same value it is matched on, so an update never moves
        // a row to another key.
        stmt.O(18, value.postId);
        // binds the WHERE `postId` = ? clause
        stmt.O(19, value.postId);
      }

      @Override
      public String b() {
        // OR ABORT: a constraint failure stops this statement and undoes its changes. A postId
        // with no matching row changes nothing.
        return "UPDATE OR ABORT `mub_post_recent` SET `title` = ?,`date` = ?,`dateMillis` = ?,`content` = ?,`format` = ?,`duration` = ?,`posta` = ?,`thumb` = ?,`thumbFull` = ?,`videoUrl` = ?,`streamData` = ?,`url` = ?,`categories` = ?,`tags` = ?,`isWeb` = ?,`isIFrame` = ?,`timestamp` = ?,`postId` = ? WHERE `postId` = ?";
      }
    };
  }

  @Override
  public long insert(final TimingSampleB p) {
    __db.b();
    __db.c();
    try {
      // If this call throws, o() is skipped and the exception leaves through the finally block.
      long result = __insertionAdapterOfTimingSampleB.g(p);
      __db.o();
      return result;
    } finally {
      // Runs on both return and throw, so every path that passed c() reaches it.
      __db.g();
    }
  }

  @Override
  public int update(final TimingSampleB p) {
    int _total = 0;
    __db.b();
    __db.c();
    try {
      // Only one entity is passed, so _total is just the value returned for p.
      _total += __updateAdapterOfTimingSampleB.e(p);
      __db.o();
      return _total;
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteByIds(final List<Integer> ids) {
    __db.b();
    // The statement text depends on ids.size(), so it is built on every call and not kept. A null
    // list throws NullPointerException here before anything is bound.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM mub_post_recent WHERE postId IN (");
    b.a0.t.d_2.a(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final b.c0.a.f_2 _stmt = __db.d(_sql);
    // One position per list entry, starting at 1. For ids [4, null, 9], positions 1, 2 and 3 are
    // bound in that order.
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null entry takes the other branch, so positions stay aligned with the list.
      if (_item == null) {
        _stmt.T(_argIndex);
      } else {
        _stmt.O(_argIndex, _item);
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
  public List<TimingSampleB> getAll() {
    // Highest timestamp first. Rows with equal timestamps come back in no guaranteed order.
    final String _sql = "SELECT * FROM mub_post_recent ORDER BY timestamp DESC";
    final b.a0.m _statement = b.a0.m.L(_sql, 0);
    __db.b();
    // The cursor is closed in finally, on both return and throw.
    final Cursor _cursor = b.a0.t.b_2.b(__db, _statement, false, null);
    try {
      // Indices are found by column name, so the column order of SELECT * does not matter.
      final int _cursorIndexOfTitle = b.y.m.t0(_cursor, "title");
      final int _cursorIndexOfDate = b.y.m.t0(_cursor, "date");
      final int _cursorIndexOfDateMillis = b.y.m.t0(_cursor, "dateMillis");
      final int _cursorIndexOfContent = b.y.m.t0(_cursor, "content");
      final int _cursorIndexOfFormat = b.y.m.t0(_cursor, "format");
      final int _cursorIndexOfDuration = b.y.m.t0(_cursor, "duration");
      final int _cursorIndexOfPosta = b.y.m.t0(_cursor, "posta");
      final int _cursorIndexOfThumb = b.y.m.t0(_cursor, "thumb");
      final int _cursorIndexOfThumbFull = b.y.m.t0(_cursor, "thumbFull");
      final int _cursorIndexOfVideoUrl = b.y.m.t0(_cursor, "videoUrl");
      final int _cursorIndexOfStreamData = b.y.m.t0(_cursor, "streamData");
      final int _cursorIndexOfUrl = b.y.m.t0(_cursor, "url");
      final int _cursorIndexOfCategories = b.y.m.t0(_cursor, "categories");
      final int _cursorIndexOfTags = b.y.m.t0(_cursor, "tags");
      final int _cursorIndexOfIsWeb = b.y.m.t0(_cursor, "isWeb");
      final int _cursorIndexOfIsIFrame = b.y.m.t0(_cursor, "isIFrame");
      final int _cursorIndexOfTimestamp = b.y.m.t0(_cursor, "timestamp");
      final int _cursorIndexOfPostId = b.y.m.t0(_cursor, "postId");
      // Sized to the row count so the list does not grow while filling.
      final List<TimingSampleB> _result = new ArrayList<TimingSampleB>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimingSampleB _item;
        _item = new TimingSampleB();
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _item.date = null;
        } else {
          _item.date = _cursor.getString(_cursorIndexOfDate);
        }
        // Numeric columns are read without an isNull check.
        _item.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfFormat)) {
          _item.format = null;
        } else {
          _item.format = _cursor.getString(_cursorIndexOfFormat);
        }
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _item.duration = null;
        } else {
          _item.duration = _cursor.getString(_cursorIndexOfDuration);
        }
        if (_cursor.isNull(_cursorIndexOfPosta)) {
          _item.posta = null;
        } else {
          _item.posta = _cursor.getString(_cursorIndexOfPosta);
        }
        if (_cursor.isNull(_cursorIndexOfThumb)) {
          _item.thumb = null;
        } else {
          _item.thumb = _cursor.getString(_cursorIndexOfThumb);
        }
        if (_cursor.isNull(_cursorIndexOfThumbFull)) {
          _item.thumbFull = null;
        } else {
          _item.thumbFull = _cursor.getString(_cursorIndexOfThumbFull);
        }
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _item.videoUrl = null;
        } else {
          _item.videoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        if (_cursor.isNull(_cursorIndexOfStreamData)) {
          _item.streamData = null;
        } else {
          _item.streamData = _cursor.getString(_cursorIndexOfStreamData);
        }
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _item.categories = null;
        } else {
          _item.categories = _cursor.getString(_cursorIndexOfCategories);
        }
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _item.tags = null;
        } else {
          _item.tags = _cursor.getString(_cursorIndexOfTags);
        }
        _item.isWeb = _cursor.getInt(_cursorIndexOfIsWeb);
        _item.isIFrame = _cursor.getInt(_cursorIndexOfIsIFrame);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.postId = _cursor.getInt(_cursorIndexOfPostId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.d0();
    }
  }

  @Override
  public TimingSampleB getById(final int postId) {
    final String _sql = "SELECT * FROM mub_post_recent WHERE postId = ?";
    // One argument, matching the single ? in the query.
    final b.a0.m _statement = b.a0.m.L(_sql, 1);
    int _argIndex = 1;
    _statement.O(_argIndex, postId);
    __db.b();
    final Cursor _cursor = b.a0.t.b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTitle = b.y.m.t0(_cursor, "title");
      final int _cursorIndexOfDate = b.y.m.t0(_cursor, "date");
      final int _cursorIndexOfDateMillis = b.y.m.t0(_cursor, "dateMillis");
      final int _cursorIndexOfContent = b.y.m.t0(_cursor, "content");
      final int _cursorIndexOfFormat = b.y.m.t0(_cursor, "format");
      final int _cursorIndexOfDuration = b.y.m.t0(_cursor, "duration");
      final int _cursorIndexOfPosta = b.y.m.t0(_cursor, "posta");
      final int _cursorIndexOfThumb = b.y.m.t0(_cursor, "thumb");
      final int _cursorIndexOfThumbFull = b.y.m.t0(_cursor, "thumbFull");
      final int _cursorIndexOfVideoUrl = b.y.m.t0(_cursor, "videoUrl");
      final int _cursorIndexOfStreamData = b.y.m.t0(_cursor, "streamData");
      final int _cursorIndexOfUrl = b.y.m.t0(_cursor, "url");
      final int _cursorIndexOfCategories = b.y.m.t0(_cursor, "categories");
      final int _cursorIndexOfTags = b.y.m.t0(_cursor, "tags");
      final int _cursorIndexOfIsWeb = b.y.m.t0(_cursor, "isWeb");
      final int _cursorIndexOfIsIFrame = b.y.m.t0(_cursor, "isIFrame");
      final int _cursorIndexOfTimestamp = b.y.m.t0(_cursor, "timestamp");
      final int _cursorIndexOfPostId = b.y.m.t0(_cursor, "postId");
      final TimingSampleB _result;
      // Only the first matching row is read. When no row matches, the method returns null and
      // callers must handle that.
      if (_cursor.moveToFirst()) {
        _result = new TimingSampleB();
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _result.date = null;
        } else {
          _result.date = _cursor.getString(_cursorIndexOfDate);
        }
        _result.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _result.content = null;
        } else {
          _result.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfFormat)) {
          _result.format = null;
        } else {
          _result.format = _cursor.getString(_cursorIndexOfFormat);
        }
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _result.duration = null;
        } else {
          _result.duration = _cursor.getString(_cursorIndexOfDuration);
        }
        if (_cursor.isNull(_cursorIndexOfPosta)) {
          _result.posta = null;
        } else {
          _result.posta = _cursor.getString(_cursorIndexOfPosta);
        }
        if (_cursor.isNull(_cursorIndexOfThumb)) {
          _result.thumb = null;
        } else {
          _result.thumb = _cursor.getString(_cursorIndexOfThumb);
        }
        if (_cursor.isNull(_cursorIndexOfThumbFull)) {
          _result.thumbFull = null;
        } else {
          _result.thumbFull = _cursor.getString(_cursorIndexOfThumbFull);
        }
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _result.videoUrl = null;
        } else {
          _result.videoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        if (_cursor.isNull(_cursorIndexOfStreamData)) {
          _result.streamData = null;
        } else {
          _result.streamData = _cursor.getString(_cursorIndexOfStreamData);
        }
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _result.url = null;
        } else {
          _result.url = _cursor.getString(_cursorIndexOfUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _result.categories = null;
        } else {
          _result.categories = _cursor.getString(_cursorIndexOfCategories);
        }
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _result.tags = null;
        } else {
          _result.tags = _cursor.getString(_cursorIndexOfTags);
        }
        _result.isWeb = _cursor.getInt(_cursorIndexOfIsWeb);
        _result.isIFrame = _cursor.getInt(_cursorIndexOfIsIFrame);
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.postId = _cursor.getInt(_cursorIndexOfPostId);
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
  public b.w.e_2.a_2<Integer, TimingSampleB> pagingFactory() {
    // Same query text as getAll, so paged order matches getAll.
    final String _sql = "SELECT * FROM mub_post_recent ORDER BY timestamp DESC";
    // This one statement is built once and handed to every source that a() creates.
    final b.a0.m _statement = b.a0.m.L(_sql, 0);
    return new b.w.e_2.a_2<Integer, TimingSampleB>() {
      @Override
      public b.w.e_2 a() {
        // "mub_post_recent" is passed as the tables argument. false and true go to
        // containingQueryObservedEntity and inTransaction, going by the constructor's parameter
        // names.
        return new RecentPostDataSource(this, __db, _statement, false, true, "mub_post_recent");
      }
    };
  }
}
