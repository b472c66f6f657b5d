package app.muv.post.dao;

import android.database.Cursor;

import app.model.timing.window.TimingWindowD;

import b.a0.p;

import java.util.ArrayList;
import java.util.List;

/**
 * Every statement here targets `muv_post_saved`, and every read finds columns by name. The bind
 * positions in both adapters and the names read back must stay in step with that table's columns.
 */
public final class SavedPostDaoImpl implements SavedPostDao {
  public final b.a0.k __db;

  public final b.a0.f_2<TimingWindowD> __insertionAdapterOfSavedPost;

  public final b.a0.e_2<TimingWindowD> __updateAdapterOfSavedPost;

  public final p __preparedStmtOfDeleteById;

  public SavedPostDaoImpl(b.a0.k __db) {
    this.__db = __db;
    // Bind positions 1 to 18 follow the column list of the INSERT below in order, so adding or
    // moving a column means changing both together.
    this.__insertionAdapterOfSavedPost = new b.a0.f_2<TimingWindowD>(__db) {
      @Override
      public void d(b.c0.a.f_2 stmt, TimingWindowD value) {
        // A null field takes the T branch instead of H, so H is only given non-null strings. The
        // read side turns a NULL column back into null the same way.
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
        // dateMillis is a primitive and has no null branch. The same holds for positions 15 to 18.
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
        stmt.O(18, value.rate);
      }

      @Override
      public String b() {
        // With INSERT OR REPLACE, a row that clashes on a unique or primary key is deleted and
        // this one is written in its place. Saving the same key twice leaves one row, not an
        // error.
        return "INSERT OR REPLACE INTO `muv_post_saved` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Positions 1 to 18 fill the SET list in the same order as the insert. Position 19 fills the
    // single WHERE placeholder.
    this.__updateAdapterOfSavedPost = new b.a0.e_2<TimingWindowD>(__db) {
      @Override
      public void d(b.c0.a.f_2 stmt, TimingWindowD value) {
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
        stmt.O(18, value.rate);
        stmt.O(19, value.rate);
      }

      @Override
      public String b() {
        // With UPDATE OR ABORT, a constraint violation undoes this statement's changes and leaves
        // the row as it was. Matching no row is not an error and changes nothing.
        return "UPDATE OR ABORT `muv_post_saved` SET `title` = ?,`date` = ?,`dateMillis` = ?,`content` = ?,`format` = ?,`duration` = ?,`posta` = ?,`thumb` = ?,`thumbFull` = ?,`videoUrl` = ?,`streamData` = ?,`url` = ?,`categories` = ?,`tags` = ?,`isWeb` = ?,`isIFrame` = ?,`timestamp` = ?,`postId` = ? WHERE `postId` = ?";
      }
    };
    // Only the SQL text is given here. The statement built from it is shared across deleteById
    // calls.
    this.__preparedStmtOfDeleteById = new p(__db) {
      @Override
      public String b() {
        final String _query = "DELETE FROM muv_post_saved WHERE postId = ?";
        return _query;
      }
    };
  }

  /**
   * o is reached only when g(savedPost) returns without throwing, while g on __db always runs in
   * finally.
   */
  @Override
  public long insert(TimingWindowD savedPost) {
    __db.b();
    __db.c();
    try {
      final long _result = __insertionAdapterOfSavedPost.g(savedPost);
      __db.o();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public b.w.e_2.a_2<Integer, TimingWindowD> getPagingSource() {
    // Newest first by timestamp. Rows with equal timestamps have no defined order between them.
    final String _sql = "SELECT * FROM muv_post_saved ORDER BY timestamp DESC";
    final b.a0.m _statement = b.a0.m.L(_sql, 0);
    // Each call to a() builds a new SavedPostDataSource over the same statement and table name.
    return new b.w.e_2.a_2<Integer, TimingWindowD>() {
      @Override
      public b.w.e_2 a() {
        return new SavedPostDataSource(this, __db, _statement, false, true, "muv_post_saved");
      }
    };
  }

  @Override
  public void deleteById(int postId) {
    __db.b();
    final b.c0.a.f_2 _stmt = __preparedStmtOfDeleteById.a();
    // postId fills the only placeholder, at position 1, before the c, j, o sequence.
    _stmt.O(1, postId);
    __db.c();
    try {
      // A postId with no matching row deletes nothing and does not throw.
      _stmt.j();
      __db.o();
    } finally {
      __db.g();
      // Release the shared statement if it is the cached one
      if (_stmt == __preparedStmtOfDeleteById.c) {
        __preparedStmtOfDeleteById.a.set(false);
      }
    }
  }

  @Override
  public int update(TimingWindowD savedPost) {
    // The same c, o, g ordering as insert applies: o only runs if e returns normally.
    __db.b();
    __db.c();
    try {
      int _total = 0;
      // _total holds e's result for the one object, starting from 0.
      _total += __updateAdapterOfSavedPost.e(savedPost);
      __db.o();
      return _total;
    } finally {
      __db.g();
    }
  }

  @Override
  public TimingWindowD getById(int postId) {
    // Returns null when no row has this postId. Otherwise only the first row is read.
    final String _sql = "SELECT * FROM muv_post_saved WHERE postId = ?";
    final b.a0.m _statement = b.a0.m.L(_sql, 1);
    int _argIndex = 1;
    _statement.O(_argIndex, postId);
    __db.b();
    final Cursor _cursor = b.a0.t.b_2.b(__db, _statement, false, null);
    try {
      // Indices are looked up by column name, so the column order produced by SELECT * does not
      // matter, only the names.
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
      final TimingWindowD _result;
      if(_cursor.moveToFirst()) {
        _result = new TimingWindowD();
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
        _result.rate = _cursor.getInt(_cursorIndexOfPostId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and d0 called on every path, including when a read throws.
      _cursor.close();
      _statement.d0();
    }
  }

  @Override
  public List<TimingWindowD> getAll() {
    // Same ordering as getPagingSource. An empty table gives an empty list, never null.
    final String _sql = "SELECT * FROM muv_post_saved ORDER BY timestamp DESC";
    final b.a0.m _statement = b.a0.m.L(_sql, 0);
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
      // Sized to the row count up front so the list does not grow while filling.
      final List<TimingWindowD> _result = new ArrayList<TimingWindowD>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimingWindowD _item;
        _item = new TimingWindowD();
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
        _item.rate = _cursor.getInt(_cursorIndexOfPostId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.d0();
    }
  }
}
