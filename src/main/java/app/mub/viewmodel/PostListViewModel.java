package app.mub.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.work.WorkManager;

import com.garnetec.app.MyApplication;

import app.model.timing.sampling.TimingSampleD;

import app.data.AppRepository;

import app.notify.AppExecutors;

public class PostListViewModel extends AndroidViewModel {

    public final MediatorLiveData<PagedList<TimingSampleD>> pagedListLiveData;
    private LiveData<PagedList<TimingSampleD>> pagedSource;
    public final AppExecutors executors;
    public final WorkManager workManager;
    public final AppRepository repository;

    public PostListViewModel(@NonNull Application application) {
        super(application);
        executors = new AppExecutors();
        Context context = application.getApplicationContext();
        workManager = WorkManager.getInstance(context);
        repository = ((MyApplication) application).getRepository();
        pagedListLiveData = new MediatorLiveData<>();
        // setValue needs the main thread, so this view model must be created there; observers see
        // null until a paged list is built.
        pagedListLiveData.setValue(null);
    }

    /**
     * Each call replaces the last call's source, and the source forwards its lists with
     * postValue. The initial load of 90 is three pages of 30, and with placeholders on, rows not
     * yet loaded show as nulls.
     */
    public void loadPagedList() {
        // Get the DataSource Factory from the DAO
        DataSource.Factory<Integer, TimingSampleD> dataSourceFactory = repository.database.listedPostDao().getPaged();
        // Create the paged list configuration specifying the page size and other parameters
        PagedList.Config pagedListConfig = new PagedList.Config.Builder()
                .setPageSize(30)
                .setPrefetchDistance(5)
                .setEnablePlaceholders(true)
                .setInitialLoadSizeHint(90)
                .build();
        // Create the LivePagedList
        LiveData<PagedList<TimingSampleD>> livePagedList =
                new LivePagedListBuilder<>(dataSourceFactory, pagedListConfig)
                        .setFetchExecutor(executors.diskIO)
                        .build();
        // Make the Paged List update LiveData accessible to external classes
        if (pagedSource != null) pagedListLiveData.removeSource(pagedSource);
        pagedSource = livePagedList;
        pagedListLiveData.addSource(livePagedList, pagedListLiveData::postValue);
    }
}
