/*
 * Exposes rows of type TimingBucketB as a paged list. loadVideos builds a LivePagedListBuilder
 * over timingBucketDao().getPagedList(), fetches pages on the diskIO executor and routes the
 * result into pagedList. No boundary callback is set, so reaching the end of the list only reads
 * more local rows.
 */
package app.video.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.work.WorkManager;

import app.data.AppRepository;
import app.model.timing.bucket.TimingBucketB;
import app.notify.AppExecutors;
import app.util.DataUtils;

import com.garnetec.app.MyApplication;

import java.util.concurrent.Executor;

public class VideoHomeViewModel extends AndroidViewModel {

    public final AppRepository repository;
    public final AppExecutors appExecutors;
    public final WorkManager workManager;
    public final MediatorLiveData<PagedList<TimingBucketB>> pagedList;
    private LiveData<PagedList<TimingBucketB>> pagedSource;

    public VideoHomeViewModel(Application application) {
        super(application);

        this.appExecutors = new AppExecutors();
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.repository = ((MyApplication)application).getRepository();

        pagedList = new MediatorLiveData<>();
        // Stays null until loadVideos has been called and its first page is posted.
        pagedList.setValue(null);
    }

    public void loadVideos(){

        DataSource.Factory<Integer, TimingBucketB> sourceFactory =
                repository.database.timingBucketDao().getPagedList();

        // Fixed values 30, 5, true, 90 and Integer.MAX_VALUE; 90 is three times 30, the same ratio
        // RelatedPostViewModel uses.
        PagedList.Config config = DataUtils.pagedConfig(

                30,
                5,
                true,
                90,
                Integer.MAX_VALUE

        );

        if (sourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }

        Executor executor = appExecutors.diskIO;
        LiveData<PagedList<TimingBucketB>> liveData = new LivePagedListBuilder<>(sourceFactory, config)
                .setFetchExecutor(executor).build();
        // Removing the earlier source stops a repeated call from feeding pagedList from two lists
        // at once.
        if (pagedSource != null) pagedList.removeSource(pagedSource);
        pagedSource = liveData;
        pagedList.addSource(liveData, pagedList::postValue);
    }
}
