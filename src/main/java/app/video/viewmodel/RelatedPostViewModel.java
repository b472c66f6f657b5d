/*
 * Drives the related-videos list for one post. Callers first set arguments to a Bundle holding
 * "post_id" and optionally "b_tags". enqueueRefresh and enqueueLoadMore read it to build input for
 * VideoPostRelatedWorker and differ only in the "is_load_more" flag, tag and unique name.
 * loadRelatedPosts pages the C rows for that post id into pagedList, and refreshRelatedPosts
 * resets the stored related page number to 1 and clears the C table on the disk executor.
 */
package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.core.AppConfig;
import app.data.AppRepository;
import app.model.timing.bucket.TimingBucketC;
import app.notify.AppExecutors;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.video.VideoPostRelatedWorker;

import java.util.HashMap;
import java.util.concurrent.Executor;
import app.util.DataUtils;

/**
 * Creates and enqueues {@link VideoPostRelatedWorker} work requests
 * for the related video posts
 */
public class RelatedPostViewModel extends AndroidViewModel {

    public final AppRepository repository;
    public final AppExecutors appExecutors;
    public final WorkManager workManager;
    public final MediatorLiveData<PagedList<TimingBucketC>> pagedList;
    private LiveData<PagedList<TimingBucketC>> pagedSource;
    /**
     * Must be set before any enqueue or load call; each of them calls methods on it, so a null
     * value makes them throw NullPointerException.
     */
    public Bundle arguments;

    public RelatedPostViewModel(Application application) {
        super(application);

        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.appExecutors = new AppExecutors();
        this.repository = ((MyApplication)application).getRepository();

        pagedList = new MediatorLiveData<>();
        // Starts at null so observers get an explicit empty value before the first page arrives.
        pagedList.setValue(null);
    }

    public void enqueueRefresh(){

        Context context = getApplication().getApplicationContext();

        Bundle bundle = arguments;
        HashMap<String, Object> data = new HashMap<>();

        // Bundle.getInt gives 0 when "post_id" is absent, and the tags fall back to an empty
        // string; the tags travel under the key "is_post_tags".
        data.put("post_id",bundle.getInt("post_id"));
        data.put("is_post_tags",bundle.getString("b_tags", ""));

        //Add key value pairs
        Data workerData = DataUtils.buildData(data, "is_load_more", Boolean.FALSE, data);


        //Disposable work request
        OneTimeWorkRequest.Builder post_refresh_work = new OneTimeWorkRequest.Builder(VideoPostRelatedWorker.class);
        post_refresh_work.setInputData(workerData);
        // The tag and unique name are fixed, so refreshes for different posts all share the same
        // unique work name.
        post_refresh_work.addTag("related_post_video_refresh_work");

        //Enqueue unique work
        DataUtils.enqueueUniqueWork(context, "name_related_post_video_refresh_work", 1,
                post_refresh_work.build());
    }

    public void enqueueLoadMore(){

        Context context = getApplication().getApplicationContext();


        Bundle bundle = arguments;
        HashMap<String, Object> data = new HashMap<>();

        data.put("post_id",bundle.getInt("post_id"));
        data.put("is_post_tags",bundle.getString("b_tags", ""));

        //Add key value pairs
        Data workerData = DataUtils.buildData(data,"is_load_more",Boolean.TRUE, data);

        //Disposable work request
        OneTimeWorkRequest.Builder post_load_more = new OneTimeWorkRequest.Builder(VideoPostRelatedWorker.class);
        post_load_more.setInputData(workerData);
        // Load-more has its own tag and unique name, so it is tracked apart from refresh work.
        post_load_more.addTag("related_video_post_load_more_work");

        //Enqueue unique work
        DataUtils.enqueueUniqueWork(context, "name_related_video_post_load_more_work", 1,
                post_load_more.build());
    }

    /**
     * Refreshes related bucket, which contains posts
     */
    public synchronized void refreshRelatedPosts() {

        //Reset page number
        Context context = getApplication().getApplicationContext();
        // The page number is reset at once on the caller's thread. The delete runs later on
        // diskIO, so the C rows may still be there when this method returns.
        PrefsStore.setVideoPageNumberRelated(context,1);

        appExecutors.diskIO.execute(new RelatedRefreshTask(repository));
    }

    public void loadRelatedPosts(){

        int page_size = AppConfig.getApiWpRelatedPerPage();
        int init_size = AppConfig.getApiWpRelatedPerPage();


        // The related page size must be at least 1; zero or less throws before the paged query is
        // requested.
        if (page_size < 1) {
            throw new IllegalArgumentException("Page size must be a positive number");
        }

        Bundle bundle = arguments;
        int post_id = bundle.getInt("post_id");

        DataSource.Factory<Integer, TimingBucketC> source;

        source = repository.database.getBucketCDao().getPagedByPostId(post_id);


        if (init_size < 0) {
            init_size = page_size;
        }

        // With a page size of 10 the arguments are 10, 10, true, 30 and Integer.MAX_VALUE; the
        // fourth is always three times the page size.
        PagedList.Config config = DataUtils.pagedConfig(

                page_size,
                init_size,
                true,
                page_size * 3,
                Integer.MAX_VALUE

        );

        if (source == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }

        Executor executor = appExecutors.diskIO;
        // Pages are fetched on diskIO. RelatedBoundaryCallback's handlers have empty bodies, so
        // neither an empty list nor the list end starts a worker from here.
        LiveData<PagedList<TimingBucketC>> liveData = new LivePagedListBuilder<>(source, config)
                .setFetchExecutor(executor).setBoundaryCallback(new RelatedBoundaryCallback(this)).build();
        // Detaching the previous source first means a second call replaces the old list instead of
        // letting both feed pagedList.
        if (pagedSource != null) pagedList.removeSource(pagedSource);
        pagedSource = liveData;
        pagedList.addSource(liveData, pagedList::postValue);
    }
}
