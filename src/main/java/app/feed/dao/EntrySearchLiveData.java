/*
 * Supplies pages of TimedStat objects to Room's limit/offset paging. The superclass runs the query
 * with a LIMIT and OFFSET for each page and passes the resulting cursor to convertRows, which maps
 * every row by column name. The pagedEntries factory in EntrySearchDao creates one of these on
 * each create call and gives it the entry_search query and table name, so changes to that table
 * invalidate it.
 */
package app.feed.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import app.data.model.entity.TimedStat;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds no state of its own; the query, the transaction flag and the observed tables are all handed
 * to the superclass.
 */
public class EntrySearchLiveData extends LimitOffsetDataSource<TimedStat> {

  // The creating factory is passed in but not kept.
  public EntrySearchLiveData(DataSource.Factory<Integer, TimedStat> dataSource, RoomDatabase db, RoomSQLiteQuery sqLiteQuery,
      boolean inTransaction, boolean computeAlways, String... tableNames) {
    // Arguments go to the superclass unchanged; the table names decide which writes invalidate
    // this source.
    super(db, sqLiteQuery, inTransaction, computeAlways, tableNames);
  }

  @Override
  public List<TimedStat> convertRows(Cursor _cursor) {
    // Indexes are resolved once per page from the cursor's column names, so the mapping does not
    // depend on the column order of SELECT *.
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
    // Sized from getCount so the list never has to grow while rows are added; an empty page gives
    // an empty list.
    final List<TimedStat> _result = new ArrayList<TimedStat>(_cursor.getCount());
    // The cursor starts before its first row, so moveToNext visits each row once, the first
    // included.
    while(_cursor.moveToNext()) {
      final TimedStat _item;
      _item = new TimedStat();
      _item.feedId = _cursor.getInt(_cursorIndexOfFeedId);
      _item.postId = _cursor.getInt(_cursorIndexOfPostId);
      // Text columns go through isNull so that NULL stays null; numeric columns are read directly,
      // where a NULL would come back as 0.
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
      // Rows are added in cursor order, which keeps the query's ORDER BY timeStamp within the
      // page.
      _result.add(_item);
    }
    return _result;
  }
}
