package app.muv.post.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.timing.window.TimingWindowA;

import java.util.List;

/**
 * DAO for the muv_post table. Rows are read by MuvPostPagingSource, for the paged list and for
 * the plain lists alike.
 */
public final class MuvPostDao_Impl implements MuvPostDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<TimingWindowA> insertionAdapter;

    public MuvPostDao_Impl(RoomDatabase database) {
        __db = database;
        insertionAdapter = new EntityInsertionAdapter<TimingWindowA>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) lets a new post with id 0 take the next key.
                return "INSERT OR REPLACE INTO `muv_post` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`id`,`postId`,`muvModuleId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TimingWindowA post) {
                Object[] values = {post.title, post.date, post.dateMillis, post.content, post.format, post.duration,
                        post.posta, post.thumb, post.thumbFull, post.videoUrl, post.streamData, post.url, post.categories,
                        post.tags, post.isWeb, post.isIFrame, post.timestamp, post.id, post.postId, post.muvModuleId};
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == null) {
                        statement.bindNull(i + 1);
                    } else if (values[i] instanceof String) {
                        statement.bindString(i + 1, (String) values[i]);
                    } else {
                        statement.bindLong(i + 1, ((Number) values[i]).longValue());
                    }
                }
            }
        };
    }

    @Override
    public List<Long> insert(List<TimingWindowA> posts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> ids = insertionAdapter.insertAndReturnIdsList(posts);
            __db.setTransactionSuccessful();
            return ids;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<TimingWindowA> getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM muv_post ORDER BY id", 0));
    }

    @Override
    public List<TimingWindowA> getPosts(int limit) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM muv_post ORDER BY id LIMIT ?", 1);
        query.bindLong(1, limit);
        return query(query);
    }

    @Override
    public DataSource.Factory<Integer, TimingWindowA> getPostsByModule(int moduleId) {
        // Posts keep the order in which the pages were stored.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM muv_post WHERE muvModuleId = ? ORDER BY id", 1);
        query.bindLong(1, moduleId);
        return new DataSource.Factory<Integer, TimingWindowA>() {
            @Override
            public DataSource<Integer, TimingWindowA> create() {
                return new MuvPostPagingSource(this, __db, query, false, true, "muv_post");
            }
        };
    }

    @Override
    public void deleteByModule(int moduleId) {
        execute("DELETE FROM muv_post WHERE muvModuleId = ?", moduleId);
    }

    @Override
    public void deleteAll() {
        execute("DELETE FROM muv_post");
    }

    private List<TimingWindowA> query(RoomSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            // A source that is never loaded maps the rows; it registers no observer.
            return new MuvPostPagingSource(null, __db, query, false, false, "muv_post").convertRows(cursor);
        } finally {
            cursor.close();
            query.release();
        }
    }

    private void execute(String sql, Object... args) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __db.getOpenHelper().getWritableDatabase().execSQL(sql, args);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
