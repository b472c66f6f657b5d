/*
 * Maps each page of rows from the muv_post_recent query onto TimingWindowB objects for Room's
 * limit/offset paging. PostRecentDaoImpl.getAllPaged builds one of these per factory call, so
 * pages arrive newest first by timestamp. The superclass adds LIMIT and OFFSET, runs the query,
 * and hands each page's cursor to convertRows. With the table observer in place, a write to the
 * table invalidates the source so the list reloads.
 */
package app.muv.post.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import app.model.timing.window.TimingWindowB;

import java.util.ArrayList;
import java.util.List;

public class PostRecentPagingSource extends LimitOffsetDataSource<TimingWindowB> {

   /**
    * The arguments pass unchanged to the superclass. The tables listed are the ones whose changes
    * invalidate this source.
    */
   public PostRecentPagingSource(DataSource.Factory<?, ?> factory, RoomDatabase database, RoomSQLiteQuery query, boolean inTransaction, boolean registerObserverImmediately, String... tables) {
      super(database, query, inTransaction, registerObserverImmediately, tables);
   }

   /**
    * Builds one object per row remaining in the cursor and returns them in cursor order; a page
    * with no rows gives an empty list.
    */
   @Override
   public List<TimingWindowB> convertRows(Cursor cursor) {
      // Indices are resolved by column name once per page. Unlike the TimingWindowA mapping, no id
      // or muvModuleId column is read here, and postId is the column the DAO's lookups, updates
      // and deletes match on.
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
      // Capacity is taken from getCount, so the list never resizes while it fills.
      ArrayList<TimingWindowB> list = new ArrayList<>(cursor.getCount());

      // The cursor must be positioned before its first row on entry; otherwise rows already passed
      // would be missing from the page.
      while(cursor.moveToNext()) {
         TimingWindowB post = new TimingWindowB();
         // Each nullable text column is tested with isNull first, so a SQL NULL maps to a Java
         // null.
         String value;
         if(cursor.isNull(titleIndex)) {
            value = null;
         } else {
            value = cursor.getString(titleIndex);
         }

         post.title = value;
         if(cursor.isNull(dateIndex)) {
            value = null;
         } else {
            value = cursor.getString(dateIndex);
         }

         post.date = value;
         // dateMillis, the two flags, timestamp and postId are primitives read without a null
         // check, so a NULL in any of them comes back as 0.
         post.dateMillis = cursor.getLong(dateMillisIndex);
         if(cursor.isNull(contentIndex)) {
            value = null;
         } else {
            value = cursor.getString(contentIndex);
         }

         post.content = value;
         if(cursor.isNull(formatIndex)) {
            value = null;
         } else {
            value = cursor.getString(formatIndex);
         }

         post.format = value;
         if(cursor.isNull(durationIndex)) {
            value = null;
         } else {
            value = cursor.getString(durationIndex);
         }

         post.duration = value;
         if(cursor.isNull(postaIndex)) {
            value = null;
         } else {
            value = cursor.getString(postaIndex);
         }

         post.posta = value;
         if(cursor.isNull(thumbIndex)) {
            value = null;
         } else {
            value = cursor.getString(thumbIndex);
         }

         post.thumb = value;
         if(cursor.isNull(thumbFullIndex)) {
            value = null;
         } else {
            value = cursor.getString(thumbFullIndex);
         }

         post.thumbFull = value;
         if(cursor.isNull(videoUrlIndex)) {
            value = null;
         } else {
            value = cursor.getString(videoUrlIndex);
         }

         post.videoUrl = value;
         if(cursor.isNull(streamDataIndex)) {
            value = null;
         } else {
            value = cursor.getString(streamDataIndex);
         }

         post.streamData = value;
         if(cursor.isNull(urlIndex)) {
            value = null;
         } else {
            value = cursor.getString(urlIndex);
         }

         post.url = value;
         if(cursor.isNull(categoriesIndex)) {
            value = null;
         } else {
            value = cursor.getString(categoriesIndex);
         }

         post.categories = value;
         if(cursor.isNull(tagsIndex)) {
            value = null;
         } else {
            value = cursor.getString(tagsIndex);
         }

         post.tags = value;
         // isWeb and isIFrame are copied as plain ints, so the value bindLong stored is returned
         // unchanged.
         post.isWeb = cursor.getInt(isWebIndex);
         post.isIFrame = cursor.getInt(isIFrameIndex);
         post.timestamp = cursor.getLong(timestampIndex);
         post.postId = cursor.getInt(postIdIndex);
         list.add(post);
      }

      return list;
   }
}
