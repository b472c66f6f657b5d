/*
 * Exposes every timing-window row as a paged list through one MediatorLiveData that outlives
 * reloads. The constructor gets WorkManager and the shared repository and seeds the output with
 * null. loadFeed builds a paged LiveData from the DAO factory with no boundary callback, so only
 * rows already stored are shown. It then swaps that LiveData in as the mediator's only source.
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
import app.model.timing.window.TimingWindowB;
import app.notify.AppExecutors;

import com.garnetec.app.MyApplication;

import java.util.concurrent.Executor;

public class FeedViewModel extends AndroidViewModel {
    public final WorkManager workManager;

    public final AppRepository repository;

    public final AppExecutors appExecutors = new AppExecutors();

    /**
     * Observers subscribe here once, and each loadFeed replaces the source behind it rather than
     * this object.
     */
    public final MediatorLiveData<PagedList<TimingWindowB>> pagedList = new MediatorLiveData<>();
    private LiveData<PagedList<TimingWindowB>> pagedSource;

    public FeedViewModel(Application application) {
        super(application);

        workManager = WorkManager.getInstance(application.getApplicationContext());
        repository = ((MyApplication) application).getRepository();
        // Observers see null until loadFeed attaches a source; postValue delivers the null on the
        // main thread later rather than at once.
        pagedList.postValue(null);
    }

    public void loadFeed() {
        DataSource.Factory<Integer, TimingWindowB> factory =
                repository.database.timingWindowDao().getAllPaged();
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(30).setPrefetchDistance(5).setEnablePlaceholders(true).setInitialLoadSizeHint(90).build();
        // The check runs after the DAO call and the config build, so it only rejects a null
        // factory before the list is built.
        if (factory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        // Pages are fetched on the networkIO executor from this view model's own AppExecutors.
        Executor fetchExecutor = appExecutors.networkIO;
        LiveData<PagedList<TimingWindowB>> liveData =
                new LivePagedListBuilder<>(factory, config).setBoundaryCallback(null).setFetchExecutor(fetchExecutor)
                        .build();
        // Detaching the previous list keeps an older reload from still pushing values into the
        // same mediator alongside the new one.
        if (pagedSource != null) pagedList.removeSource(pagedSource);
        pagedSource = liveData;
        pagedList.addSource(liveData, pagedList::setValue);
    }
}
