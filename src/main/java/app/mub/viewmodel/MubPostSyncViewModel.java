package app.mub.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.core.AppConfig;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.mub.MubPostSyncWorker;

import app.model.timing.sampling.TimingSampleA;

import app.data.AppRepository;

import app.notify.AppExecutors;

import java.util.concurrent.Executor;

/** The MubPostSyncViewModel class extends the AndroidX lifecycle AndroidViewModel class.
 *  It pages the synced posts of a module and enqueues the work that syncs them. */

public class MubPostSyncViewModel extends AndroidViewModel {

    /** This accesses the AndroidX Architecture Work Manager. */
    public final WorkManager workManager;
    /** Runs the database work off the main thread. */
    public final AppExecutors executors;

    /** The local database repository. */
    public final AppRepository repository;

    /** The PagedList class loads data (in this case locally cached data) in small chunks. */
    public final MediatorLiveData<PagedList<TimingSampleA>> pagedListLiveData;
    private LiveData<PagedList<TimingSampleA>> pagedSource;

    public MubPostSyncViewModel(@NonNull Application application) {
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

    /** Builds the paged list of the synced posts of the module given in args.
     *  A SyncBoundaryCallback instance is created with the args Bundle object so that
     *  it can enqueue the load more and refresh work for this module. */

    public void loadPagedPosts(Bundle args) {
        // Prefetch stays 5 whatever the page size; the initial load is three pages, so 20 per page
        // gives 60.
        int pageSize = AppConfig.getApiWpMubPerPage();
        // The page size must be a positive number.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setPrefetchDistance(5)
                .setEnablePlaceholders(true)
                .setInitialLoadSizeHint(pageSize * 3)
                .build();

        // A missing module_id reads as 0.
        int moduleId = args.getInt("module_id");
        DataSource.Factory<Integer, TimingSampleA> dataSourceFactory =
                repository.database.syncedPostDao().getPagedByModule(moduleId);

        // Build the paged list; results are delivered on the main thread.
        Executor fetchExecutor = executors.diskIO;
        // The callback gets the same args, so the work it enqueues targets this module.
        SyncBoundaryCallback boundaryCallback = new SyncBoundaryCallback(MubPostSyncViewModel.this, args);
        LiveData<PagedList<TimingSampleA>> pagedList =
                new LivePagedListBuilder<>(dataSourceFactory, config)
                        .setFetchExecutor(fetchExecutor)
                        .setBoundaryCallback(boundaryCallback)
                        .build();

        // Each call replaces the source that the last call added.
        if (pagedSource != null) pagedListLiveData.removeSource(pagedSource);
        pagedSource = pagedList;
        pagedListLiveData.addSource(pagedList, pagedListLiveData::postValue);
    }

    /** This enqueues unique work that loads more posts of the module, unless the module
      * is already loading. It runs after work already enqueued under the same name. */

    public void enqueueSyncWork(Bundle args) {
        // Set the Application context.
        Context context = getApplication().getApplicationContext();
        // The loading flag is per module and shared with enqueueRefreshSync; while it is set,
        // neither method enqueues anything for this module.
        int moduleId = args.getInt("module_id");
        boolean hasOutstandingpage = PrefsStore
                .isMubPageLoading(context, moduleId);
        // Only proceed if the module is not already loading.
        if (!hasOutstandingpage) {
            // Mark the module as loading.
            PrefsStore.setMubPageLoading(context, moduleId, true);
            // The flag is set before the request is built. id equals moduleId, and missing
            // category ids are read as null.
            int id = args
                    .getInt("module_id");
            // The unique name and tag end with the module id, so module 3 gives
            // name_mub_load_more_work3 and modules never block each other. A request made while
            // one under that name is pending or running (its worker clears the flag before it
            // ends) runs after it.
            Data workerData = new Data.Builder()
                    .putInt("module_id", id)
                    .putString("cat_id", args.getString("cat_id"))
                    .putString("cat_id_exclude", args.getString("cat_id_exclude"))
                    .putBoolean("is_load_more", true)
                    .build();
            // This creates the WorkRequest with an explicit class enqueue and sets app tags.
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MubPostSyncWorker.class)
                    // Set the loading mode and post category Id.
                    .setInputData(workerData)
                    // Set a tag to cancel the chain of work as a natural group.
                    .addTag("mub_load_more_work" + id);
            OneTimeWorkRequest request = builder.build();
            // Enqueue the WorkRequest as unique work with the Android Work Manager.
            WorkManager.getInstance(context)
                    .beginUniqueWork("name_mub_load_more_work" + id, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
                    .enqueue();
        }
    }

    /** This enqueues unique work that refreshes the posts of the module, if the module
     * is not loading and its sync status is 1. Work already enqueued under the same name is kept. */

    public void enqueueRefreshSync(Bundle args) {
        Context context = getApplication().getApplicationContext();
        int moduleId = args.getInt("module_id");

        // Only a sync status of exactly 1 allows a refresh; any other value returns without
        // setting the loading flag.
        int sync_success_value = PrefsStore.getMubPageNumber(context,
                moduleId);
        boolean isLoadingMore = PrefsStore
                .isMubPageLoading(context, moduleId);
        if (!isLoadingMore) {
            if (sync_success_value == 1) {
                // Mark the module as loading.
                PrefsStore.setMubPageLoading(context, moduleId, true);
                // The refresh uses its own unique name per module, so it never collides with that
                // module's load-more work.
                int id = args.getInt("module_id");
                Data workerData = new Data.Builder()
                        .putInt("module_id", id)
                        .putString("cat_id", args.getString("cat_id"))
                        .putString("cat_id_exclude", args.getString("cat_id_exclude"))
                        .putBoolean("is_load_more", false)
                        .build();
                // This creates the WorkRequest with an explicit class enqueue and sets app tags.
                OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MubPostSyncWorker.class)
                        // Set the loading mode and post category Id.
                        .setInputData(workerData)
                        // Set a tag to cancel the chain of work as a natural group.
                        .addTag("mub_post_refresh_work" + id);
                OneTimeWorkRequest request = builder.build();
                // Enqueue the WorkRequest as unique work with the Android Work Manager.
                WorkManager.getInstance(context)
                        .beginUniqueWork("name_mub_refresh_work" + id, ExistingWorkPolicy.KEEP, request)
                        .enqueue();
            }
        }
    }

}
