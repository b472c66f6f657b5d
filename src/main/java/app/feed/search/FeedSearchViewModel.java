package app.feed.search;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.work.WorkManager;

import app.data.AppRepository;
import app.data.model.entity.TimedStat;
import app.notify.AppExecutors;

import com.garnetec.app.MyApplication;

/**
 * The feed search results (table entry_search, filled by FeedSearchWorker) as FeedSearchFragment
 * pages them.
 */
public class FeedSearchViewModel extends AndroidViewModel {
    public final Application application;
    public final AppRepository repository;
    public final AppExecutors executors = new AppExecutors();
    public final MediatorLiveData<PagedList<TimedStat>> searchResults = new MediatorLiveData<>();
    public final WorkManager workManager;

    public FeedSearchViewModel(Application application) {
        super(application);
        this.application = application;
        repository = ((MyApplication) application).getRepository();
        workManager = WorkManager.getInstance(application);
    }

    /**
     * Stops the search work and clears the previous results.
     */
    public void cancelSearch() {
        workManager.cancelUniqueWork("feed_x_search_work_name");
        executors.diskIO.execute(() -> repository.database.searchResultDao().deleteAll());
    }

    /**
     * Reads the stored results again.
     */
    public void reloadHistory() {
        PagedList<TimedStat> results = searchResults.getValue();
        if (results != null) {
            results.getDataSource().invalidate();
        }
    }
}
