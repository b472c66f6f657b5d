package app.feed.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.data.AppRepository;
import app.data.model.entity.PositionedStat;
import app.notify.AppExecutors;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.feed.FeedSyncWorker;

/**
 * The paged entries of one list (a feed, a category, all entries or the bookmarks) and the sync of
 * that list. EntryListFragment picks the entries' source; refreshFeed and refreshCategory enqueue
 * FeedSyncWorker under the tags the list observes.
 */
public class FeedViewModel extends AndroidViewModel {
    public final AppRepository repository;
    public final AppExecutors appExecutors = new AppExecutors();
    public final MediatorLiveData<PagedList<PositionedStat>> entries = new MediatorLiveData<>();
    public final WorkManager refreshWork;

    public FeedViewModel(Application application) {
        super(application);
        repository = ((MyApplication) application).getRepository();
        refreshWork = WorkManager.getInstance(application);
    }

    public void refreshFeed(int feedId) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(FeedSyncWorker.class);
        builder.setInputData(new Data.Builder().putInt("feed_id", feedId).build());
        builder.addTag("tag_feed_refresh_work" + feedId);
        refreshWork.enqueue(builder.build());
    }

    /**
     * Without isCategory the worker syncs every feed (the list of all entries).
     */
    public void refreshCategory(int catId, boolean isCategory) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(FeedSyncWorker.class);
        builder.setInputData(new Data.Builder().putInt("cat_id", catId)
                .putBoolean("is_category", isCategory).build());
        builder.addTag("tag_cat_feeds_refresh_work" + catId);
        refreshWork.enqueue(builder.build());
    }
}
