package app.feed.dao;

import android.database.Cursor;

import app.data.model.entity.TimedStat;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each cursor from the paged entry_search query into TimedStat objects. Columns are mapped
 * the same way as in EntrySearchDao's lookups.
 */
public class EntrySearchLiveData extends b.a0.s.a_2<TimedStat> {

  // The creating factory is passed in but not kept.
  public EntrySearchLiveData(b.w.e_2.a_2<Integer, TimedStat> dataSource, b.a0.k db, b.a0.m sqLiteQuery,
      boolean inTransaction, boolean computeAlways, String... tableNames) {
    super(db, sqLiteQuery, inTransaction, computeAlways, tableNames);
  }

  /**
   * Reading starts at the row after the cursor's current position, so the cursor must arrive
   * before its first row or leading rows are skipped. The list is presized to getCount(), the full
   * row count, not the number of rows actually read.
   */
  @Override
  public List<TimedStat> i(Cursor _cursor) {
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
    final List<TimedStat> _result = new ArrayList<TimedStat>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final TimedStat _item;
      _item = new TimedStat();
      _item.feedId = _cursor.getInt(_cursorIndexOfFeedId);
      _item.postId = _cursor.getInt(_cursorIndexOfPostId);
      if (_cursor.isNull(_cursorIndexOfTitle)) {
        _item.title = null;
      } else {
        _item.title = _cursor.getString(_cursorIndexOfTitle);
      }
      if (_cursor.isNull(_cursorIndexOfAuthor)) {
        _item.author = null;
      } else {
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
      }
      if (_cursor.isNull(_cursorIndexOfDate)) {
        _item.date = null;
      } else {
        _item.date = _cursor.getString(_cursorIndexOfDate);
      }
      // Only dateMillis and timeStamp are read as long. The other numbers are ints, and NULL in
      // any numeric column reads as 0.
      _item.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
      if (_cursor.isNull(_cursorIndexOfUrl)) {
        _item.url = null;
      } else {
        _item.url = _cursor.getString(_cursorIndexOfUrl);
      }
      if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
        _item.thumbUrl = null;
      } else {
        _item.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
      }
      if (_cursor.isNull(_cursorIndexOfContent)) {
        _item.content = null;
      } else {
        _item.content = _cursor.getString(_cursorIndexOfContent);
      }
      if (_cursor.isNull(_cursorIndexOfExcerpt)) {
        _item.excerpt = null;
      } else {
        _item.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
      }
      _item.isUnread = _cursor.getInt(_cursorIndexOfIsUnread);
      _item.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
      if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
        _item.feedTitle = null;
      } else {
        _item.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
      }
      _item.isShowInHome = _cursor.getInt(_cursorIndexOfIsShowInHome);
      _item.isVisitWebsite = _cursor.getInt(_cursorIndexOfIsVisitWebsite);
      _item.id = _cursor.getInt(_cursorIndexOfId);
      _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
      _result.add(_item);
    }
    return _result;
  }
}
