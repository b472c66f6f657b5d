package app.data;

import app.data.model.entity.BaseStat;
import app.data.model.entity.ChannelBase;
import app.data.model.entity.DetailRecord;
import app.data.model.entity.PositionedStat;
import app.model.timing.bucket.TimingBucketD;
import app.model.timing.sampling.TimingSampleD;
import app.model.timing.window.TimingWindowD;

import com.garnetec.app.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's database, with the few lookups that several screens share.
 */
public class AppRepository {
    public final AppDatabase database;

    public AppRepository(AppDatabase database) {
        this.database = database;
    }

    public List<DetailRecord> getFeeds() {
        return database.feedDao().getAllEntries();
    }

    public List<BaseStat> getCategories() {
        return database.feedCategoryDao().getAll();
    }

    public PositionedStat getEntryByLink(String url) {
        return database.entryDao().getByUrl(url);
    }

    public void updateBookmark(int state, List<String> urls) {
        database.entryDao().updateBookmark(state, urls);
    }

    public TimingSampleD getPost(int postId) {
        return database.listedPostDao().getById(postId);
    }

    public TimingWindowD findSavedPost(int postId) {
        return database.savedPostDao().getById(postId);
    }

    public TimingBucketD getFavorite(int postId) {
        return database.favoriteDao().getById(postId);
    }

    /**
     * Marks the entries read (isUnread 0) or unread (1): the reader marks the entry it shows.
     */
    public void saveEntries(int isUnread, List<? extends ChannelBase> entries) {
        database.entryDao().updateUnread(isUnread, urlsOf(entries));
    }

    public static List<String> urlsOf(List<? extends ChannelBase> entries) {
        List<String> urls = new ArrayList<>();
        for (ChannelBase entry : entries) {
            urls.add(entry.url);
        }
        return urls;
    }
}
