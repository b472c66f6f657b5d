package app.share.related.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.core.AppConfig;
import app.data.AppRepository;
import app.model.timing.TimedItem;
import app.notify.AppExecutors;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.WpPostRelatedWorker;

/**
 * The related posts under a WordPress post (the post detail screens' RelatedPostsFragment and
 * RelatedPostsFragment2): paged from wp_post_related, fetched by WpPostRelatedWorker under the
 * unique work names the fragments observe. arguments (the post bundle: post_id, b_tags) must be
 * set first.
 */
public class RelatedPostsViewModel extends AndroidViewModel {
    public final AppRepository repository;
    public final AppExecutors executors = new AppExecutors();
    public final WorkManager workManager;
    public final MediatorLiveData<PagedList<TimedItem>> postsData = new MediatorLiveData<>();
    private LiveData<PagedList<TimedItem>> pagedSource;
    public Bundle arguments;

    public RelatedPostsViewModel(Application application) {
        super(application);
        repository = ((MyApplication) application).getRepository();
        workManager = WorkManager.getInstance(application);
    }

    /**
     * Pages the stored related posts, the post itself left out.
     */
    public void setup() {
        int pageSize = AppConfig.getApiWpRelatedPerPage();
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(pageSize).setPrefetchDistance(pageSize)
                .setEnablePlaceholders(true).setInitialLoadSizeHint(pageSize * 3).build();
        if (pagedSource != null) postsData.removeSource(pagedSource);
        pagedSource = new LivePagedListBuilder<>(repository.database.wpRelatedPostDao()
                .getPagedByPostId(arguments.getInt("post_id")), config).setFetchExecutor(executors.diskIO).build();
        postsData.addSource(pagedSource, postsData::setValue);
    }

    /**
     * Fetches the first page again.
     */
    public void refresh() {
        enqueue("related_wp_post_refresh_work", false);
    }

    /**
     * Fetches the next page (the load-more button).
     */
    public void loadMore() {
        enqueue("related_wp_post_load_more_work", true);
    }

    /**
     * Stops the fetches and drops the posts of the last post shown.
     */
    public void reset() {
        workManager.cancelUniqueWork("related_wp_post_refresh_work");
        workManager.cancelUniqueWork("related_wp_post_load_more_work");
        PrefsStore.setWpPageNumberRelated(getApplication(), 1);
        executors.diskIO.execute(() -> repository.database.wpRelatedPostDao().deleteAll());
    }

    private void enqueue(String name, boolean isLoadMore) {
        Data input = new Data.Builder().putInt("post_id", arguments.getInt("post_id"))
                .putString("is_post_tags", arguments.getString("b_tags", ""))
                .putBoolean("is_load_more", isLoadMore).build();
        workManager.enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(WpPostRelatedWorker.class).setInputData(input).build());
    }
}
