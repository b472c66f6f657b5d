/*
 * Pages the cached related posts of one post and enqueues the background work that fetches them.
 * The public args Bundle is the shared input: loadRelatedPosts reads its post_id, and both enqueue
 * methods read post_id and b_tags, so it must be set before any of them runs. Loading and
 * refreshing use two fixed unique work names, each with REPLACE, so a new request of one kind
 * cancels the pending one of that kind but not the other. clearRelatedPosts resets the related
 * page counter and empties the table on the disk executor.
 */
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

import app.data.AppRepository;

import app.notify.AppExecutors;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.mub.MubPostRelatedWorker;

import app.model.timing.sampling.TimingSampleC;

import java.util.concurrent.Executor;

public class RelatedPostViewModel extends AndroidViewModel {

    public final MediatorLiveData<PagedList<TimingSampleC>> pagedListLiveData;
    /**
     * The source added by the last loadRelatedPosts call, kept so the next call can remove it
     * before adding its own.
     */
    private LiveData<PagedList<TimingSampleC>> pagedSource;
    public final WorkManager workManager;
    public final AppExecutors executors;
    public final AppRepository repository;
    /**
     * Set by the caller. A missing post_id reads as 0, and a missing b_tags reads as an empty
     * string in the work data.
     */
    public Bundle args;

    public RelatedPostViewModel(@NonNull Application application) {
        super(application);
        Context context = application.getApplicationContext();
        workManager = WorkManager.getInstance(context);
        executors = new AppExecutors();
        repository = ((MyApplication) application).getRepository();

        pagedListLiveData = new MediatorLiveData<>();
        // Observers see null until the first paged list is posted.
        pagedListLiveData.setValue(null);
    }

    public synchronized void clearRelatedPosts() {
        // The preference is written at once on the calling thread, while the row deletion runs
        // later on the disk executor, so a read right after this call can still see the old rows.
        PrefsStore.setMubPageNumberRelated(getApplication().getApplicationContext(), 1);
        executors.diskIO.execute(new PostCacheClearer(repository));
    }

    // Activation by using Work Manager for load more data.
    public void enqueueLoadMoreRelatedPostsWork() {
        Context context = getApplication().getApplicationContext();
        Bundle bundle = args;
        Data workerData = new Data.Builder()
                .putInt("post_id", bundle.getInt("post_id"))
                .putString("is_post_tags", bundle.getString("b_tags", ""))
                .putBoolean("is_load_more", true)
                .build();
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MubPostRelatedWorker.class)
                .setInputData(workerData)
                .addTag("related_mub_post_load_more_work");
        OneTimeWorkRequest request = builder.build();
        // REPLACE cancels a pending or running request under this name and runs the new one, so
        // repeated load-more calls keep only the latest.
        WorkManager.getInstance(context)
                .beginUniqueWork("name_related_mub_post_load_more_work", ExistingWorkPolicy.REPLACE, request)
                .enqueue();
    }

    public void loadRelatedPosts() {
        // Page size and prefetch distance come from one config value. With 10, the initial load
        // asks for 30 rows and loading starts 10 items before the end.
        int prefetchDistance = AppConfig.getApiWpRelatedPerPage();
        int pageSize = AppConfig.getApiWpRelatedPerPage();

        // The page size must be a positive number; a negative prefetch distance falls back to the page size.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setPrefetchDistance(prefetchDistance)
                .setEnablePlaceholders(true)
                .setInitialLoadSizeHint(pageSize * 3)
                .build();

        int postId = args
                .getInt("post_id");

        // Only rows of this post are paged, so switching to another post in args needs a new call
        // to this method.
        DataSource.Factory<Integer, TimingSampleC> factory = repository.database.relatedPostDao().getPagedByPost(postId);

        Executor fetchExecutor = executors.diskIO;
        // This callback does nothing at either end, so reaching the end of the cached rows never
        // enqueues work; fetching is left to the explicit enqueue methods.
        PagedList.BoundaryCallback<TimingSampleC> boundaryCallback = new RelatedPostBoundaryCallback(RelatedPostViewModel.this);

        // Build the paged list; results are delivered on the main thread.
        LiveData<PagedList<TimingSampleC>> pagedList = new LivePagedListBuilder<>(factory, config)
                .setFetchExecutor(fetchExecutor)
                .setBoundaryCallback(boundaryCallback)
                .build();

        // Each call replaces the source that the last call added.
        if (pagedSource != null) pagedListLiveData.removeSource(pagedSource);
        pagedSource = pagedList;
        pagedListLiveData.addSource(pagedList, pagedListLiveData::postValue);
    }

    // Initiate the Refresh Load and cancel any already active work
    public void enqueueRefreshRelatedPostsWork() {
        Context context = getApplication().getApplicationContext();
        Bundle bundle = args;
        Data workerData = new Data.Builder()
                .putInt("post_id", bundle.getInt("post_id"))
                .putString("is_post_tags", bundle.getString("b_tags", ""))
                .putBoolean("is_load_more", false)
                .build();
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MubPostRelatedWorker.class)
                .setInputData(workerData)
                .addTag("related_mub_post_refresh_work");
        OneTimeWorkRequest request = builder.build();
        // The unique name differs from the load-more one, so a refresh and a load-more can be
        // pending at the same time.
        WorkManager.getInstance(context)
                .beginUniqueWork("name_related_mub_post_refresh_work", ExistingWorkPolicy.REPLACE, request)
                .enqueue();
    }
}
