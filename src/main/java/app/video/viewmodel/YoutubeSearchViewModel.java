package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.api.youtube.YoutubeApi;
import app.data.AppRepository;
import app.model.track.TrackDetailed;
import app.notify.AppExecutors;
import app.notify.PrefsStore;
import app.util.DataUtils;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.youtube.YoutubeSearchWorker;

/**
 * The YouTube search: pages the stored results and enqueues the work that fetches them, a new
 * search (unique work name_youtube_search_work, tag tag_youtube_search_work) or the next page
 * (name_youtube_search_load_more_work, tag tag_youtube_search_load_more_work).
 */
public class YoutubeSearchViewModel extends AndroidViewModel {

    public final AppRepository repository;
    public final AppExecutors executors;
    public final WorkManager workManager;
    public final LiveData<PagedList<TrackDetailed>> videos;
    public String query;

    public YoutubeSearchViewModel(@NonNull Application application) {
        super(application);
        repository = ((MyApplication) application).getRepository();
        executors = new AppExecutors();
        workManager = WorkManager.getInstance(application.getApplicationContext());
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(YoutubeApi.PAGE_SIZE)
                .setPrefetchDistance(5).setEnablePlaceholders(true).build();
        videos = new LivePagedListBuilder<>(repository.database.youtubeSearchDao().getVideos(), config)
                .setFetchExecutor(executors.diskIO)
                .setBoundaryCallback(new PagedList.BoundaryCallback<TrackDetailed>() {
                    @Override
                    public void onItemAtEndLoaded(@NonNull TrackDetailed itemAtEnd) {
                        loadMore();
                    }
                }).build();
    }

    /**
     * Starts a new search: its first page replaces the results of the previous one.
     */
    public void search(String query) {
        this.query = query;
        enqueue("youtube_search_work", false, 1);
    }

    /**
     * Fetches the next page of the current search, unless a page is being fetched or the last page
     * was reached.
     */
    public void loadMore() {
        Context context = getApplication().getApplicationContext();
        if (TextUtils.isEmpty(query) || PrefsStore.isYoutubeSearching(context)
                || TextUtils.isEmpty(PrefsStore.getYoutubeNextPageToken(context))) {
            return;
        }
        enqueue("youtube_search_load_more_work", true, 2);
    }

    /**
     * The user is about to search again: the next page of the previous search is not wanted.
     */
    public void onSearchFocused() {
        workManager.cancelUniqueWork("name_youtube_search_load_more_work");
    }

    private void enqueue(String name, boolean isLoadMore, int policy) {
        Context context = getApplication().getApplicationContext();
        PrefsStore.setYoutubeSearching(context, true);
        Data data = new Data.Builder().putString("search_query", query).putBoolean("is_load_more", isLoadMore).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(YoutubeSearchWorker.class)
                .setInputData(data).addTag("tag_" + name).build();
        DataUtils.enqueueUniqueWork(context, "name_" + name, policy, request);
    }
}
