/*
 * Declares reads of DetailRecord entries (all, unread, by feed id, unread by feed id, one by url),
 * plus bulk update and clear.
 */
package app.feed.dao;

import app.data.model.entity.DetailRecord;

import java.util.List;

public interface EntryDao {
   List<DetailRecord> getEntries();
   void updateEntries(List<DetailRecord> records);
   void clearEntries();
   DetailRecord findByUrl(String url);
   List<DetailRecord> getAllEntries();

   List<DetailRecord> getUnread();

   List<DetailRecord> getByFeed(int feedId);

   List<DetailRecord> getUnreadByFeed(int feedId);
}
