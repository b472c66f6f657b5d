/*
 * Maps pages of query results onto TimingWindowA objects for Room's limit/offset paging. The
 * superclass adds LIMIT and OFFSET to the given query for each page it is asked for, runs it, and
 * passes that page's cursor to convertRows. The list that comes back becomes the page, in cursor
 * order. Because the superclass watches the named tables, a change to them invalidates the source
 * so a paged list reloads.
 */
package app.muv.post.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import app.model.timing.window.TimingWindowA;

import java.util.ArrayList;
import java.util.List;

public class MuvPostPagingSource extends LimitOffsetDataSource<TimingWindowA> {

   /**
    * The query, the transaction flag, the observer flag and the table names go straight to the
    * superclass. With registerObserverImmediately true, the table observer is registered at
    * construction rather than on the first load.
    */
   public MuvPostPagingSource(DataSource.Factory<?, ?> factory, RoomDatabase database, RoomSQLiteQuery query, boolean inTransaction, boolean registerObserverImmediately, String... tables) {
      super(database, query, inTransaction, registerObserverImmediately, tables);
   }

   /**
    * Reads every row left in the cursor into a new list, so an empty page yields an empty list
    * rather than null.
    */
   @Override
   public List<TimingWindowA> convertRows(Cursor cursor) {
      // Columns are looked up by name once per page, not once per row, so the SELECT may return
      // them in any order. A missing column makes getColumnIndexOrThrow throw
      // IllegalArgumentException before any row is read.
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
      int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int postIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "postId");
      int muvModuleIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "muvModuleId");
      // The list is sized to the page's row count, so adding rows never grows the backing array.
      ArrayList<TimingWindowA> list = new ArrayList<>(cursor.getCount());

      // The loop relies on the cursor starting before its first row; moveToNext returns false once
      // the last row has been passed.
      while(cursor.moveToNext()) {
         TimingWindowA post = new TimingWindowA();
         // One local holds each text column in turn. Testing isNull first lets a SQL NULL stay
         // null in the object.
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
         // Numeric columns skip the null check, so a NULL stored there reads back as 0 from
         // getLong or getInt.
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
         // The flags are kept as integers, so whatever number the column holds is copied
         // unchanged.
         post.isWeb = cursor.getInt(isWebIndex);
         post.isIFrame = cursor.getInt(isIFrameIndex);
         post.timestamp = cursor.getLong(timestampIndex);
         // id, postId and muvModuleId are three separate integer columns, and all of them must be
         // present for the index lookups above to succeed.
         post.id = cursor.getInt(idIndex);
         post.postId = cursor.getInt(postIdIndex);
         post.muvModuleId = cursor.getInt(muvModuleIdIndex);
         list.add(post);
      }

      return list;
   }
}
