/*
 * Drives the related-post list for one post. It pages the related table filtered by the post id in
 * arguments and schedules work to refresh or extend that table. Refresh and load-more each enqueue
 * a MuvPostRelatedWorker request with the post id, the tags and an is_load_more flag, under
 * separate tags and unique names. clearPosts resets the stored related page number to 1 and
 * deletes the table on networkIO. arguments must be set before loadPosts, enqueueRefresh or
 * enqueueLoadMore run.
 */
package app.muv.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;

import androidx.work.WorkManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;

import app.core.AppConfig;
import app.data.AppRepository;
import app.model.timing.window.TimingWindowC;
import app.notify.AppExecutors;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.muv.MuvPostRelatedWorker;

import java.util.HashMap;
import java.util.concurrent.Executor;
import app.util.DataUtils;

public class RelatedPostViewModel extends AndroidViewModel {
    public final WorkManager workManager;

    public final AppRepository repository;

    public final AppExecutors appExecutors;

    public final MediatorLiveData<PagedList<TimingWindowC>> pagedList;
    private LiveData<PagedList<TimingWindowC>> pagedSource;

    /**
     * Each reader dereferences this bundle directly, so it throws NullPointerException if the
     * bundle was never set.
     */
    public Bundle arguments;

    public RelatedPostViewModel(Application application) {
        super(application);

        workManager = WorkManager.getInstance(application.getApplicationContext());
        appExecutors = new AppExecutors();
        repository = ((MyApplication) application).getRepository();
        pagedList = new MediatorLiveData<>();
        // Observers see null until loadPosts attaches a source.
        pagedList.postValue(null);
    }

    public void loadPosts() {
        // Prefetch distance and page size come from the same setting, so they always start equal.
        int prefetchDistance = AppConfig.getApiWpRelatedPerPage();
        int pageSize = AppConfig.getApiWpRelatedPerPage();
        // Zero or negative sizes are rejected before any paging objects are built.
        if (pageSize < 1) {
            throw new IllegalArgumentException("Page size must be a positive number");
        }
        // Bundle.getInt returns 0 when post_id is absent, so the factory is then built for id 0.
        int postId = arguments.getInt("post_id");
        DataSource.Factory<Integer, TimingWindowC> factory =
                repository.database.relatedDao().getRelatedPostsFactory(postId);
        int distance = prefetchDistance < 0 ? pageSize : prefetchDistance;
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(pageSize).setPrefetchDistance(distance).setEnablePlaceholders(true).setInitialLoadSizeHint(pageSize * 3).build();
        if (factory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        Executor fetchExecutor = appExecutors.networkIO;
        // The callback's hooks are empty, so reaching the end of this list starts no work on its
        // own.
        PostBoundaryCallback callback = new PostBoundaryCallback(this);
        LiveData<PagedList<TimingWindowC>> liveData =
                new LivePagedListBuilder<>(factory, config).setBoundaryCallback(callback).setFetchExecutor(fetchExecutor)
                        .build();
        // The old list is detached so that only the newest one feeds pagedList.
        if (pagedSource != null) pagedList.removeSource(pagedSource);
        pagedSource = liveData;
        pagedList.addSource(liveData, pagedList::setValue);
    }

    /**
     * Synchronized on this instance. The preference write happens at once on the caller's thread,
     * while the table delete is queued, so the page number is reset before the rows are gone.
     */
    public synchronized void clearPosts() {
        AppRepository repo = repository;
        Executor io = appExecutors.networkIO;
        PrefsStore.setMuvPageNumberRelated(getApplication().getApplicationContext(), 1);
        io.execute(new PostClearTask(repo));
    }

    public void enqueueRefresh() {
        Context context = getApplication().getApplicationContext();
        Bundle bundle = arguments;
        HashMap<String, Object> map = new HashMap<>();
        // A missing post_id becomes 0 and a missing b_tags becomes an empty string.
        map.put("post_id", bundle.getInt("post_id"));
        map.put("is_post_tags", bundle.getString("b_tags", ""));
        // An is_load_more of false is the only input difference from enqueueLoadMore.
        Data inputData = DataUtils.buildData(map, "is_load_more", Boolean.FALSE, map);
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MuvPostRelatedWorker.class);
        builder.setInputData(inputData);
        builder.addTag("related_muv_post_refresh_work");
        // The unique name is the same for every post, so the existing-work policy applies across
        // posts, not per post id.
        DataUtils.enqueueUniqueWork(context, "name_related_muv_post_refresh_work", 1, builder.build());
    }

    public void enqueueLoadMore() {
        Context context = getApplication().getApplicationContext();
        Bundle bundle = arguments;
        HashMap<String, Object> map = new HashMap<>();
        map.put("post_id", bundle.getInt("post_id"));
        map.put("is_post_tags", bundle.getString("b_tags", ""));
        // The input matches enqueueRefresh except that is_load_more is true.
        Data inputData = DataUtils.buildData(map, "is_load_more", Boolean.TRUE, map);
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MuvPostRelatedWorker.class);
        builder.setInputData(inputData);
        builder.addTag("related_muv_post_load_more_work");
        // Its own unique name keeps load-more requests from being matched against refresh
        // requests.
        DataUtils.enqueueUniqueWork(context, "name_related_muv_post_load_more_work", 1, builder.build());
    }
}
