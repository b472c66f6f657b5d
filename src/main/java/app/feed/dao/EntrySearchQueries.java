package app.feed.dao;

import androidx.paging.DataSource;

import app.data.AppRepository;
import app.data.model.entity.ChannelBase;
import app.data.model.entity.TimedStat;

import java.util.List;

/**
 * Feed search results (table entry_search), implemented by EntrySearchDao.
 */
public interface EntrySearchQueries {
    List<Long> insertAll(List<TimedStat> entries);

    int updateAll(List<TimedStat> entries);

    DataSource.Factory<Integer, TimedStat> pagedEntries();

    TimedStat findByUrl(String url);

    int countByFeedAndUrl(int feedId, String url);

    int countByFeedTitleDate(int feedId, String title, String date);

    TimedStat findByFeedAndUrl(int feedId, String url);

    void updateUnread(int unread, List<String> urls);

    void deleteAll();

    /**
     * Marks the search results of these entries read (isUnread 0) or unread (1).
     */
    default void saveEntries(int isUnread, List<? extends ChannelBase> entries) {
        updateUnread(isUnread, AppRepository.urlsOf(entries));
    }
}
