package app.muv.post.dao;

import android.database.Cursor;

import app.model.timing.window.TimingWindowD;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each page's cursor into TimingWindowD objects, reading the same columns by name as getById
 * and getAll in SavedPostDaoImpl. The base class gets the query, the two flags and the table
 * names.
 */
public class SavedPostDataSource extends b.a0.s.a_2<TimingWindowD> {
  public SavedPostDataSource(b.w.e_2.a_2<Integer, TimingWindowD> inputDataSourceFactory,
      b.a0.k db, b.a0.m sqLiteQuery, boolean inTransaction, boolean initInvalidationTracker,
      String... tables) {
    super(db, sqLiteQuery, inTransaction, initInvalidationTracker, tables);
  }

  @Override
  public List<TimingWindowD> i(Cursor cursor) {
    final int _cursorIndexOfTitle = b.y.m.t0(cursor, "title");
    final int _cursorIndexOfDate = b.y.m.t0(cursor, "date");
    final int _cursorIndexOfDateMillis = b.y.m.t0(cursor, "dateMillis");
    final int _cursorIndexOfContent = b.y.m.t0(cursor, "content");
    final int _cursorIndexOfFormat = b.y.m.t0(cursor, "format");
    final int _cursorIndexOfDuration = b.y.m.t0(cursor, "duration");
    final int _cursorIndexOfPosta = b.y.m.t0(cursor, "posta");
    final int _cursorIndexOfThumb = b.y.m.t0(cursor, "thumb");
    final int _cursorIndexOfThumbFull = b.y.m.t0(cursor, "thumbFull");
    final int _cursorIndexOfVideoUrl = b.y.m.t0(cursor, "videoUrl");
    final int _cursorIndexOfStreamData = b.y.m.t0(cursor, "streamData");
    final int _cursorIndexOfUrl = b.y.m.t0(cursor, "url");
    final int _cursorIndexOfCategories = b.y.m.t0(cursor, "categories");
    final int _cursorIndexOfTags = b.y.m.t0(cursor, "tags");
    final int _cursorIndexOfIsWeb = b.y.m.t0(cursor, "isWeb");
    final int _cursorIndexOfIsIFrame = b.y.m.t0(cursor, "isIFrame");
    final int _cursorIndexOfTimestamp = b.y.m.t0(cursor, "timestamp");
    final int _cursorIndexOfPostId = b.y.m.t0(cursor, "postId");
    // Capacity comes from getCount, so rows before the current position still count toward the
    // initial size.
    final List<TimingWindowD> _result = new ArrayList<TimingWindowD>(cursor.getCount());
    while(cursor.moveToNext()) {
      final TimingWindowD _item;
      _item = new TimingWindowD();
      // NULL text columns become null fields. The primitive fields below have no null check and
      // are read directly.
      if (cursor.isNull(_cursorIndexOfTitle)) {
        _item.title = null;
      } else {
        _item.title = cursor.getString(_cursorIndexOfTitle);
      }
      if (cursor.isNull(_cursorIndexOfDate)) {
        _item.date = null;
      } else {
        _item.date = cursor.getString(_cursorIndexOfDate);
      }
      _item.dateMillis = cursor.getLong(_cursorIndexOfDateMillis);
      if (cursor.isNull(_cursorIndexOfContent)) {
        _item.content = null;
      } else {
        _item.content = cursor.getString(_cursorIndexOfContent);
      }
      if (cursor.isNull(_cursorIndexOfFormat)) {
        _item.format = null;
      } else {
        _item.format = cursor.getString(_cursorIndexOfFormat);
      }
      if (cursor.isNull(_cursorIndexOfDuration)) {
        _item.duration = null;
      } else {
        _item.duration = cursor.getString(_cursorIndexOfDuration);
      }
      if (cursor.isNull(_cursorIndexOfPosta)) {
        _item.posta = null;
      } else {
        _item.posta = cursor.getString(_cursorIndexOfPosta);
      }
      if (cursor.isNull(_cursorIndexOfThumb)) {
        _item.thumb = null;
      } else {
        _item.thumb = cursor.getString(_cursorIndexOfThumb);
      }
      if (cursor.isNull(_cursorIndexOfThumbFull)) {
        _item.thumbFull = null;
      } else {
        _item.thumbFull = cursor.getString(_cursorIndexOfThumbFull);
      }
      if (cursor.isNull(_cursorIndexOfVideoUrl)) {
        _item.videoUrl = null;
      } else {
        _item.videoUrl = cursor.getString(_cursorIndexOfVideoUrl);
      }
      if (cursor.isNull(_cursorIndexOfStreamData)) {
        _item.streamData = null;
      } else {
        _item.streamData = cursor.getString(_cursorIndexOfStreamData);
      }
      if (cursor.isNull(_cursorIndexOfUrl)) {
        _item.url = null;
      } else {
        _item.url = cursor.getString(_cursorIndexOfUrl);
      }
      if (cursor.isNull(_cursorIndexOfCategories)) {
        _item.categories = null;
      } else {
        _item.categories = cursor.getString(_cursorIndexOfCategories);
      }
      if (cursor.isNull(_cursorIndexOfTags)) {
        _item.tags = null;
      } else {
        _item.tags = cursor.getString(_cursorIndexOfTags);
      }
      _item.isWeb = cursor.getInt(_cursorIndexOfIsWeb);
      _item.isIFrame = cursor.getInt(_cursorIndexOfIsIFrame);
      _item.timestamp = cursor.getLong(_cursorIndexOfTimestamp);
      _item.rate = cursor.getInt(_cursorIndexOfPostId);
      _result.add(_item);
    }
    return _result;
  }
}
