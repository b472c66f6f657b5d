/*
 * Stores and reads TimingWindowB records in the muv_post_recent table of a Room database. The
 * constructor prepares two statement adapters that bind eighteen fields of an object by position,
 * one for INSERT OR REPLACE and one for an UPDATE keyed on postId. insert and update each run
 * their adapter inside a transaction of their own. getById and getAll acquire a pooled query, copy
 * cursor rows into objects field by field, and close the cursor and release the query in a finally
 * block. getAllPaged hands out PostRecentPagingSource instances over the same newest-first query.
 */
package app.muv.post.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;

import app.model.timing.window.TimingWindowB;

import java.util.ArrayList;
import java.util.List;

/**
 * All three fields are final and set once in the constructor, and every method works through the
 * one database held in __db.
 */
public final class PostRecentDaoImpl implements PostRecentDao {
   public final RoomDatabase __db;
   /**
    * Room reuses the compiled insert statement across calls rather than compiling it each time.
    */
   public final EntityInsertionAdapter<TimingWindowB> insertionAdapter;
   public final EntityDeletionOrUpdateAdapter<TimingWindowB> updateAdapter;

   public PostRecentDaoImpl(RoomDatabase database) {
      __db = database;
      // Parameter positions 1 to 18 follow the column list in createQuery. Adding or reordering a
      // column means changing both together, or values land in the wrong columns.
      insertionAdapter = new EntityInsertionAdapter<TimingWindowB>(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, TimingWindowB post) {
            // Each nullable string is bound as NULL when it is absent, because bindString does not
            // accept a null argument.
            if(post.title == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, post.title);
            }
            if(post.date == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, post.date);
            }
            // dateMillis, isWeb, isIFrame, timestamp and postId are primitives, so they are bound
            // with bindLong directly; int values widen to long without loss.
            statement.bindLong(3, post.dateMillis);
            if(post.content == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, post.content);
            }
            if(post.format == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, post.format);
            }
            if(post.duration == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, post.duration);
            }
            if(post.posta == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, post.posta);
            }
            if(post.thumb == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, post.thumb);
            }
            if(post.thumbFull == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, post.thumbFull);
            }
            if(post.videoUrl == null) {
               statement.bindNull(10);
            } else {
               statement.bindString(10, post.videoUrl);
            }
            if(post.streamData == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, post.streamData);
            }
            if(post.url == null) {
               statement.bindNull(12);
            } else {
               statement.bindString(12, post.url);
            }
            if(post.categories == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, post.categories);
            }
            if(post.tags == null) {
               statement.bindNull(14);
            } else {
               statement.bindString(14, post.tags);
            }
            statement.bindLong(15, post.isWeb);
            statement.bindLong(16, post.isIFrame);
            statement.bindLong(17, post.timestamp);
            statement.bindLong(18, post.postId);
         }

         @Override
         public String createQuery() {
            // With OR REPLACE, a new row that breaks a UNIQUE or PRIMARY KEY constraint first
            // deletes the conflicting existing row, so the insert succeeds instead of throwing.
            return "INSERT OR REPLACE INTO `muv_post_recent` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }
      };
      // Binds the same eighteen values as the insert adapter, in the same order, plus one more for
      // the WHERE clause. Each bind method must be kept in step with its own query.
      updateAdapter = new EntityDeletionOrUpdateAdapter<TimingWindowB>(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, TimingWindowB post) {
            if(post.title == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, post.title);
            }
            if(post.date == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, post.date);
            }
            statement.bindLong(3, post.dateMillis);
            if(post.content == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, post.content);
            }
            if(post.format == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, post.format);
            }
            if(post.duration == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, post.duration);
            }
            if(post.posta == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, post.posta);
            }
            if(post.thumb == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, post.thumb);
            }
            if(post.thumbFull == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, post.thumbFull);
            }
            if(post.videoUrl == null) {
               statement.bindNull(10);
            } else {
               statement.bindString(10, post.videoUrl);
            }
            if(post.streamData == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, post.streamData);
            }
            if(post.url == null) {
               statement.bindNull(12);
            } else {
               statement.bindString(12, post.url);
            }
            if(post.categories == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, post.categories);
            }
            if(post.tags == null) {
               statement.bindNull(14);
            } else {
               statement.bindString(14, post.tags);
            }
            statement.bindLong(15, post.isWeb);
            statement.bindLong(16, post.isIFrame);
            statement.bindLong(17, post.timestamp);
            statement.bindLong(18, post.postId);
            // postId again for the WHERE clause
            statement.bindLong(19, post.postId);
         }

         @Override
         public String createQuery() {
            // OR ABORT makes a constraint violation abort this statement and throw, undoing its
            // change. Rows whose postId does not match are left alone, and finding no match at all
            // is not an error.
            return "UPDATE OR ABORT `muv_post_recent` SET `title` = ?,`date` = ?,`dateMillis` = ?,`content` = ?,`format` = ?,`duration` = ?,`posta` = ?,`thumb` = ?,`thumbFull` = ?,`videoUrl` = ?,`streamData` = ?,`url` = ?,`categories` = ?,`tags` = ?,`isWeb` = ?,`isIFrame` = ?,`timestamp` = ?,`postId` = ? WHERE `postId` = ?";
         }
      };
   }

   /**
    * Runs the single insert in its own transaction and returns the row id SQLite gives the new
    * row. If binding or executing throws, setTransactionSuccessful is skipped, endTransaction
    * rolls the write back, and the exception reaches the caller.
    */
   @Override
   public long insert(TimingWindowB post) {
      // Room throws here, before any database work, if it detects a suspending transaction in
      // progress.
      this.__db.assertNotSuspendingTransaction();
      // The transaction is opened before the adapter call, so a failure inside that call rolls
      // back instead of leaving a half-applied write.
      this.__db.beginTransaction();
      long id;
      try {
         id = this.insertionAdapter.insertAndReturnId(post);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
      return id;
   }

   /**
    * Returns the number of rows whose postId matched and were changed, so the result is 0 when no
    * row matched. A missing row is not inserted by this method.
    */
   @Override
   public int update(TimingWindowB post) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      // Starts at 0 and receives the adapter's count of changed rows; when the adapter throws, no
      // value is returned at all.
      int total = 0;
      try {
         total += this.updateAdapter.handle(post);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
      return total;
   }

   /**
    * Deletes every row whose postId appears in ids, using one statement built for this exact list
    * length. Ids with no matching row are ignored, and a null list throws NullPointerException at
    * ids.size().
    */
   @Override
   public void deleteByIds(List<Integer> ids) {
      this.__db.assertNotSuspendingTransaction();
      // Example: ids [4, 9, 12] gives "DELETE FROM muv_post_recent WHERE postId IN (?,?,?)", with
      // 4, 9 and 12 bound to positions 1, 2 and 3.
      StringBuilder builder = new StringBuilder();
      builder.append("DELETE FROM muv_post_recent WHERE postId IN (");
      StringUtil.appendPlaceholders(builder, ids.size());
      String sql = builder.append(")").toString();
      // The statement is compiled on each call because its placeholder count depends on the list
      // size.
      SupportSQLiteStatement statement = this.__db.compileStatement(sql);
      // SQLite bind positions start at 1, not 0.
      int index = 1;

      for(Integer id : ids) {
         // A null entry is bound as NULL. Because postId IN (NULL) is never true, that entry
         // deletes nothing.
         if(id == null) {
            statement.bindNull(index);
         } else {
            statement.bindLong(index, id.intValue());
         }

         ++index;
      }

      // Binding happens before the transaction opens, and only the execution runs inside it, so a
      // failure during execution rolls the delete back.
      this.__db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * The query is acquired once and shared by every data source the factory creates. Each create()
    * call returns a new PostRecentPagingSource, since the paging library needs a fresh source
    * after the previous one is invalidated.
    */
   @Override
   public DataSource.Factory<Integer, TimingWindowB> getAllPaged() {
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM muv_post_recent ORDER BY timestamp DESC", 0);
      return new DataSource.Factory<Integer, TimingWindowB>() {
         @Override
         public DataSource<Integer, TimingWindowB> create() {
            // Passes inTransaction as false and registers the observer on muv_post_recent at once,
            // so writes to that table invalidate the source.
            return new PostRecentPagingSource(this, PostRecentDaoImpl.this.__db, query, false, true, "muv_post_recent");
         }
      };
   }

   /**
    * Returns one row whose postId equals the argument, or null when none matches. If several rows
    * match, only the first row the cursor yields is read.
    */
   @Override
   public TimingWindowB getById(int postId) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM muv_post_recent WHERE postId = ?", 1);
      // The id is bound to position 1 before the query runs, and the int widens to long.
      query.bindLong(1, postId);
      this.__db.assertNotSuspendingTransaction();
      // The cursor is closed and the query released in the finally block, even when a column
      // lookup throws.
      Cursor cursor = DBUtil.query(this.__db, query, false, null);
      TimingWindowB post;

      try {
         // Column indices come from the names in the result, so SELECT * need not match the field
         // order. A missing column throws before any row is read.
         int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
         int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
         int dateMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateMillis");
         int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
         int formatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "format");
         int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
         int postaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posta");
         int thumbIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumb");
         int thumbFullIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbFull");
         int videoUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoUrl");
         int streamDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "streamData");
         int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
         int categoriesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categories");
         int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
         int isWebIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isWeb");
         int isIFrameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isIFrame");
         int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
         int postIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "postId");

         // moveToFirst returns false for an empty result, and that is the only path that returns
         // null.
         if(cursor.moveToFirst()) {
            post = new TimingWindowB();
            if(cursor.isNull(titleIndex)) {
               post.title = null;
            } else {
               post.title = cursor.getString(titleIndex);
            }

            if(cursor.isNull(dateIndex)) {
               post.date = null;
            } else {
               post.date = cursor.getString(dateIndex);
            }

            // dateMillis is read without a null check, so a NULL stored there comes back as 0.
            post.dateMillis = cursor.getLong(dateMillisIndex);
            if(cursor.isNull(contentIndex)) {
               post.content = null;
            } else {
               post.content = cursor.getString(contentIndex);
            }

            if(cursor.isNull(formatIndex)) {
               post.format = null;
            } else {
               post.format = cursor.getString(formatIndex);
            }

            if(cursor.isNull(durationIndex)) {
               post.duration = null;
            } else {
               post.duration = cursor.getString(durationIndex);
            }

            if(cursor.isNull(postaIndex)) {
               post.posta = null;
            } else {
               post.posta = cursor.getString(postaIndex);
            }

            if(cursor.isNull(thumbIndex)) {
               post.thumb = null;
            } else {
               post.thumb = cursor.getString(thumbIndex);
            }

            if(cursor.isNull(thumbFullIndex)) {
               post.thumbFull = null;
            } else {
               post.thumbFull = cursor.getString(thumbFullIndex);
            }

            if(cursor.isNull(videoUrlIndex)) {
               post.videoUrl = null;
            } else {
               post.videoUrl = cursor.getString(videoUrlIndex);
            }

            if(cursor.isNull(streamDataIndex)) {
               post.streamData = null;
            } else {
               post.streamData = cursor.getString(streamDataIndex);
            }

            if(cursor.isNull(urlIndex)) {
               post.url = null;
            } else {
               post.url = cursor.getString(urlIndex);
            }

            if(cursor.isNull(categoriesIndex)) {
               post.categories = null;
            } else {
               post.categories = cursor.getString(categoriesIndex);
            }

            if(cursor.isNull(tagsIndex)) {
               post.tags = null;
            } else {
               post.tags = cursor.getString(tagsIndex);
            }

            post.isWeb = cursor.getInt(isWebIndex);
            post.isIFrame = cursor.getInt(isIFrameIndex);
            post.timestamp = cursor.getLong(timestampIndex);
            post.postId = cursor.getInt(postIdIndex);
         } else {
            post = null;
         }
      } finally {
         cursor.close();
         // release returns the query object to Room's shared pool, so it must not be used after
         // this point.
         query.release();
      }

      return post;
   }

   /**
    * Returns every row with the newest timestamp first. An empty table gives an empty list, not
    * null.
    */
   @Override
   public List<TimingWindowB> getAll() {
      // Zero arguments are declared, so the pooled query needs no binding slots.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM muv_post_recent ORDER BY timestamp DESC", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);
      ArrayList<TimingWindowB> list;

      try {
         int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
         int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
         int dateMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateMillis");
         int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
         int formatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "format");
         int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
         int postaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posta");
         int thumbIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumb");
         int thumbFullIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbFull");
         int videoUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoUrl");
         int streamDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "streamData");
         int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
         int categoriesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categories");
         int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
         int isWebIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isWeb");
         int isIFrameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isIFrame");
         int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
         int postIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "postId");
         // The list is presized to the row count, so it does not grow while it is being filled.
         list = new ArrayList<>(cursor.getCount());

         // The new cursor starts before its first row, so moveToNext visits each row exactly once.
         while(cursor.moveToNext()) {
            TimingWindowB post = new TimingWindowB();
            if(cursor.isNull(titleIndex)) {
               post.title = null;
            } else {
               post.title = cursor.getString(titleIndex);
            }

            if(cursor.isNull(dateIndex)) {
               post.date = null;
            } else {
               post.date = cursor.getString(dateIndex);
            }

            post.dateMillis = cursor.getLong(dateMillisIndex);
            if(cursor.isNull(contentIndex)) {
               post.content = null;
            } else {
               post.content = cursor.getString(contentIndex);
            }

            if(cursor.isNull(formatIndex)) {
               post.format = null;
            } else {
               post.format = cursor.getString(formatIndex);
            }

            if(cursor.isNull(durationIndex)) {
               post.duration = null;
            } else {
               post.duration = cursor.getString(durationIndex);
            }

            if(cursor.isNull(postaIndex)) {
               post.posta = null;
            } else {
               post.posta = cursor.getString(postaIndex);
            }

            if(cursor.isNull(thumbIndex)) {
               post.thumb = null;
            } else {
               post.thumb = cursor.getString(thumbIndex);
            }

            if(cursor.isNull(thumbFullIndex)) {
               post.thumbFull = null;
            } else {
               post.thumbFull = cursor.getString(thumbFullIndex);
            }

            if(cursor.isNull(videoUrlIndex)) {
               post.videoUrl = null;
            } else {
               post.videoUrl = cursor.getString(videoUrlIndex);
            }

            if(cursor.isNull(streamDataIndex)) {
               post.streamData = null;
            } else {
               post.streamData = cursor.getString(streamDataIndex);
            }

            if(cursor.isNull(urlIndex)) {
               post.url = null;
            } else {
               post.url = cursor.getString(urlIndex);
            }

            if(cursor.isNull(categoriesIndex)) {
               post.categories = null;
            } else {
               post.categories = cursor.getString(categoriesIndex);
            }

            if(cursor.isNull(tagsIndex)) {
               post.tags = null;
            } else {
               post.tags = cursor.getString(tagsIndex);
            }

            // isWeb and isIFrame come back as the same ints that bindLong stored on insert or
            // update.
            post.isWeb = cursor.getInt(isWebIndex);
            post.isIFrame = cursor.getInt(isIFrameIndex);
            post.timestamp = cursor.getLong(timestampIndex);
            post.postId = cursor.getInt(postIdIndex);
            list.add(post);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return list;
   }
}
