package app.shared.core.ui.viewmodels.video;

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

import app.data.AppRepository;
import app.model.track.TrackExtended;
import app.notify.AppExecutors;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.youtube.YoutubeKindVideoWorker;

/**
 * The videos of a YouTube channel or playlist tab. refresh and loadMore enqueue
 * {@link YoutubeKindVideoWorker} for the tab's first or next page, tagged
 * tag_kind_video_refresh_work{kindId} and tag_kind_load_more_work{kindId}, unless the tab is
 * already loading.
 */
public class VideoListViewModel extends AndroidViewModel {

    public final AppRepository repository;
    public final AppExecutors executors;
    public final WorkManager workManager;
    public final MediatorLiveData<PagedList<TrackExtended>> videos = new MediatorLiveData<>();

    public VideoListViewModel(@NonNull Application application) {
        super(application);
        this.repository = ((MyApplication) application).getRepository();
        this.executors = new AppExecutors();
        this.workManager = WorkManager.getInstance(application);
    }

    public void refresh(int kindId, String uniqueId, boolean isChannel) {
        if (!PrefsStore.isYoutubeSearchingAt(getApplication(), kindId)) {
            enqueue(kindId, uniqueId, isChannel, false, "kind_video_refresh_work");
        }
    }

    /**
     * Skipped after the last page, when no next-page token is stored.
     */
    public void loadMore(int kindId, String uniqueId, boolean isChannel) {
        Context context = getApplication();
        if (!PrefsStore.isYoutubeSearchingAt(context, kindId)
                && !PrefsStore.getYoutubeNextPageTokenAt(context, kindId).isEmpty()) {
            enqueue(kindId, uniqueId, isChannel, true, "kind_load_more_work");
        }
    }

    /**
     * Marks the tab as loading and enqueues the work as unique work name_{work}{kindId} (KEEP),
     * tagged tag_{work}{kindId}.
     */
    private void enqueue(int kindId, String uniqueId, boolean isChannel, boolean isLoadMore, String work) {
        PrefsStore.setYoutubeSearchingAt(getApplication(), kindId, true);
        Data data = new Data.Builder()
                .putInt("kind_id", kindId)
                .putString("unique_id", uniqueId)
                .putBoolean("is_channel", isChannel)
                .putBoolean("is_load_more", isLoadMore)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(YoutubeKindVideoWorker.class)
                .setInputData(data)
                .addTag("tag_" + work + kindId)
                .build();
        workManager.enqueueUniqueWork("name_" + work + kindId, ExistingWorkPolicy.KEEP, request);
    }
}
