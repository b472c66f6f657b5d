/*
 * Turns the rows of a paged mub_post_recent query into TimingSampleB objects.
 * LimitOffsetDataSource, which this class extends, runs the query one LIMIT and OFFSET window at a
 * time and hands each window's cursor to convertRows. PostRecentDaoImpl.pagingFactory makes a new
 * instance on each create call, and all of them share one query object. The column-to-field
 * mapping is the same as in PostRecentDaoImpl.getAll and getById, so a schema change must update
 * all three.
 */
package app.post.recent.data;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import app.model.timing.sampling.TimingSampleB;

import java.util.ArrayList;
import java.util.List;

public class RecentPostDataSource extends LimitOffsetDataSource<TimingSampleB> {

    // pagingFactory is the factory that creates this source; it is not kept
    public RecentPostDataSource(DataSource.Factory<Integer, TimingSampleB> pagingFactory, RoomDatabase db, RoomSQLiteQuery sqLiteQuery, boolean containingQueryObservedEntity,
                                boolean inTransaction, String... tables) {
        // All arguments except the factory go to LimitOffsetDataSource in the order received;
        // changes to the listed tables invalidate this source.
        super(db, sqLiteQuery, containingQueryObservedEntity, inTransaction, tables);
    }

    /**
     * Builds one page. The cursor is read forward with moveToNext, so it must arrive before its
     * first row; it is left open because this method does not close it. An empty window gives an
     * empty list.
     */
    @Override
    public List<TimingSampleB> convertRows(Cursor cursor) {
        // Positions are looked up on every call because each page comes in a new cursor; a missing
        // column throws instead of mapping wrong data.
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
        final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(cursor, "dateMillis");
        final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
        final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(cursor, "format");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
        final int _cursorIndexOfPosta = CursorUtil.getColumnIndexOrThrow(cursor, "posta");
        final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(cursor, "thumb");
        final int _cursorIndexOfThumbFull = CursorUtil.getColumnIndexOrThrow(cursor, "thumbFull");
        final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "videoUrl");
        final int _cursorIndexOfStreamData = CursorUtil.getColumnIndexOrThrow(cursor, "streamData");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
        final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(cursor, "categories");
        final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
        final int _cursorIndexOfIsWeb = CursorUtil.getColumnIndexOrThrow(cursor, "isWeb");
        final int _cursorIndexOfIsIFrame = CursorUtil.getColumnIndexOrThrow(cursor, "isIFrame");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
        final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(cursor, "postId");
        // Sized to the window's row count: a window of 20 rows gives 20 items, in timestamp DESC
        // order when the query comes from pagingFactory.
        final List<TimingSampleB> _result = new ArrayList<TimingSampleB>(cursor.getCount());
        while(cursor.moveToNext()) {
            final TimingSampleB _item;
            _item = new TimingSampleB();
            // Text columns map SQL NULL to a null field, matching the write side, where a null
            // field is bound as NULL.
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
            // Numeric columns are read with no null check; postId comes back through getInt
            // although the write side binds it with bindLong.
            _item.isWeb = cursor.getInt(_cursorIndexOfIsWeb);
            _item.isIFrame = cursor.getInt(_cursorIndexOfIsIFrame);
            _item.timestamp = cursor.getLong(_cursorIndexOfTimestamp);
            _item.postId = cursor.getInt(_cursorIndexOfPostId);
            // Rows are appended in cursor order, so the page keeps the order of the query.
            _result.add(_item);
        }
        return _result;
    }
}
