/*
 * Holds the search query and result list and starts background search work. Within this class
 * pagedList only ever receives the constructor's null. clearCache queues a delete of the search
 * table on networkIO. loadMoreSearch, which SearchBoundaryCallback calls, enqueues a
 * MuvPostSearchWorker request carrying the query with is_load_more set to true.
 */
package app.muv.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.work.WorkManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;

import app.data.AppRepository;
import app.model.timing.window.TimingWindowE;
import app.notify.AppExecutors;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.muv.MuvPostSearchWorker;

import java.util.HashMap;
import java.util.concurrent.Executor;
import app.util.DataUtils;

public class SearchViewModel extends AndroidViewModel {
    public final WorkManager workManager;

    public final AppRepository repository;

    public final AppExecutors appExecutors = new AppExecutors();

    public final MediatorLiveData<PagedList<TimingWindowE>> pagedList =
            new MediatorLiveData<>();

    /**
     * SearchBoundaryCallback reads this at the end of the list, so it must be set for load-more
     * work to carry a query.
     */
    public String query;

    public SearchViewModel(Application application) {
        super(application);

        workManager = WorkManager.getInstance(application.getApplicationContext());
        repository = ((MyApplication) application).getRepository();
        pagedList.postValue(null);
    }

    public void clearCache() {
        AppRepository repo = repository;
        Executor ne = appExecutors.networkIO;
        ne.execute(new SearchClearTask(repo));
    }

    public void loadMoreSearch(String query) {
        Context context = getApplication().getApplicationContext();
        // A null query is placed in the map as it is.
        HashMap map = DataUtils.mapOf("search_query", query);
        Data inputData = DataUtils.buildData(map, "is_load_more", Boolean.TRUE, map);
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MuvPostSearchWorker.class);
        builder.setInputData(inputData);
        builder.addTag("muv_post_search_load_more_work");
        // Every load-more request shares one unique name, whatever the query.
        DataUtils.enqueueUniqueWork(context, "name_muv_post_search_load_more_work", 2, builder.build());
    }
}
