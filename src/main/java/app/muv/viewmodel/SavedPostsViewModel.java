/*
 * Pages the saved-post table for display through one long-lived MediatorLiveData. The constructor
 * gets WorkManager and the shared repository and posts null as the starting value. loadSaved
 * builds a paged LiveData from the saved-post DAO with no boundary callback, so the list shows
 * only rows already stored. It then swaps that LiveData in as the mediator's only source.
 */
package app.muv.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;

import androidx.work.WorkManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;

import app.data.AppRepository;
import app.model.timing.window.TimingWindowD;
import app.notify.AppExecutors;

import com.garnetec.app.MyApplication;

import java.util.concurrent.Executor;

public class SavedPostsViewModel extends AndroidViewModel {
    public final WorkManager workManager;

    public final AppRepository repository;

    public final AppExecutors appExecutors = new AppExecutors();

    public final MediatorLiveData<PagedList<TimingWindowD>> pagedList =
            new MediatorLiveData<>();
    private LiveData<PagedList<TimingWindowD>> pagedSource;

    public SavedPostsViewModel(Application application) {
        super(application);

        workManager = WorkManager.getInstance(application.getApplicationContext());
        repository = ((MyApplication) application).getRepository();
        pagedList.postValue(null);
    }

    public void loadSaved() {
        DataSource.Factory<Integer, TimingWindowD> df =
                repository.database.savedPostDao().getPagingSource();
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(30).setPrefetchDistance(5).setEnablePlaceholders(true).setInitialLoadSizeHint(90).build();
        if (df == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        Executor fetchExecutor = appExecutors.networkIO;
        LiveData<PagedList<TimingWindowD>> liveData =
                new LivePagedListBuilder<>(df, config).setBoundaryCallback(null).setFetchExecutor(fetchExecutor)
                        .build();
        // Removing the previous source means a second loadSaved replaces the list instead of
        // merging two streams.
        if (pagedSource != null) pagedList.removeSource(pagedSource);
        pagedSource = liveData;
        pagedList.addSource(liveData, pagedList::setValue);
    }
}
