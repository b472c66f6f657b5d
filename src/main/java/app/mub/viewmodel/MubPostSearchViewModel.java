package app.mub.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.mub.MubPostSearchWorker;

import app.model.timing.sampling.TimingSampleE;

import app.data.AppRepository;

import app.notify.AppExecutors;

/** The MubPostSearchViewModel class extends the AndroidX lifecycle AndroidViewModel class.
 *  In the class there are five objects. */

public class MubPostSearchViewModel extends AndroidViewModel {

    public final WorkManager workManager;
    /** Runs the database work off the main thread. */
    public final AppExecutors executors;

    /** The local database repository. */
    public final AppRepository repository;

    /** The PagedList class loads data (in this case locally cached data) in small chunks. */
    public final MediatorLiveData<PagedList<TimingSampleE>> pagedListLiveData;

    /**
     * Must be set before the paged list reaches its end, because the load-more request is built
     * from its value at that moment.
     */
    public String searchQuery;

    public MubPostSearchViewModel(@NonNull Application application) {
        super(application);
        // Obtain a new or prior instance of WorkManager from the context object.
        workManager = WorkManager.getInstance(application.getApplicationContext());
        // Call the new instance of the AppExecutors() class.
        executors = new AppExecutors();
        // Get the AppRepository from the application.
        repository = ((MyApplication) application).getRepository();
        // Initialise the LiveData and set the value to null.
        pagedListLiveData = new MediatorLiveData<>();
        // setValue needs the main thread, so this view model must be created there.
        pagedListLiveData.setValue(null);
    }

    /**
     * Only queues the delete; the rows may still exist when this method returns.
     */
    public void clearSearchResults() {
        executors.diskIO.execute(new PostCacheCleaner(repository));
    }


    /** This enqueues unique work that loads more search results for the given query.
     * Work already enqueued under the same name is kept. */

    public void enqueueLoadMoreWork(String appendQuery) {
        // Set the Application context.
        Context context = getApplication().getApplicationContext();
        // KEEP drops this request while a load-more under the same name is still pending or
        // running, even if appendQuery differs.
        Data workerData = new Data.Builder()
                .putString("search_query", appendQuery)
                .putBoolean("is_load_more", true)
                .build();

        // This creates the WorkRequest with an explicit class enqueue and sets app tags.
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MubPostSearchWorker.class)
                // Set the search query and the loading mode.
                .setInputData(workerData)
                // Set a tag to cancel the chain of work as a natural group.
                .addTag("mub_post_search_load_more_work");
        // Provide the tagged submitted work request.
        OneTimeWorkRequest request = builder.build();
        // Enqueue the WorkRequest as unique work with the Android Work Manager.
        WorkManager.getInstance(context)
                .beginUniqueWork("name_mub_post_search_load_more_work", ExistingWorkPolicy.KEEP, request)
                .enqueue();
    }

}
