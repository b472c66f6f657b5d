package app.post.recent.data;

import android.database.Cursor;

import app.model.timing.sampling.TimingSampleB;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns cursor rows into TimingSampleB objects for the source built by
 * PostRecentDaoImpl.pagingFactory. Its column mapping mirrors getAll and getById, so a column
 * added there must be added here too.
 */
public class RecentPostDataSource extends b.a0.s.a_2<TimingSampleB> {

    // pagingFactory is the factory that creates this source; it is not kept
    public RecentPostDataSource(b.w.e_2.a_2<Integer, TimingSampleB> pagingFactory, b.a0.k db, b.a0.m sqLiteQuery, boolean containingQueryObservedEntity,
                                boolean inTransaction, String... tables) {
        // Forwards everything except pagingFactory. The tables varargs are handed to the
        // superclass unchanged.
        super(db, sqLiteQuery, containingQueryObservedEntity, inTransaction, tables);
    }

    @Override
    public List<TimingSampleB> i(Cursor cursor) {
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
        // Sized to the cursor's total count, which can be larger than the rows left to read.
        final List<TimingSampleB> _result = new ArrayList<TimingSampleB>(cursor.getCount());
        while(cursor.moveToNext()) {
            final TimingSampleB _item;
            _item = new TimingSampleB();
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
            // Numeric columns are read without an isNull check, unlike the text columns.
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
            _item.postId = cursor.getInt(_cursorIndexOfPostId);
            _result.add(_item);
        }
        return _result;
    }
}
