/*
 * Exposes rows of type TimingBucketD as a paged list. loadCategoryVideos builds a
 * LivePagedListBuilder over favoriteDao().getPagedList(), fetches pages on the diskIO executor and
 * routes the result into pagedList. No boundary callback is set, so reaching the end of the list
 * only reads more local rows.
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
import app.model.timing.bucket.TimingBucketD;
import app.notify.AppExecutors;
import app.util.DataUtils;

import com.garnetec.app.MyApplication;

import java.util.concurrent.Executor;

public class VideoCategoryViewModel extends AndroidViewModel {

    public final AppRepository repository;
    public final AppExecutors appExecutors;
    public final WorkManager workManager;
    public final MediatorLiveData<PagedList<TimingBucketD>> pagedList;
    private LiveData<PagedList<TimingBucketD>> pagedSource;

    public VideoCategoryViewModel(Application application) {
        super(application);

        this.appExecutors = new AppExecutors();
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.repository = ((MyApplication)application).getRepository();

        pagedList = new MediatorLiveData<>();
        // Stays null until loadCategoryVideos has been called and its first page is posted.
        pagedList.setValue(null);
    }

    public void loadCategoryVideos(){

        DataSource.Factory<Integer, TimingBucketD> sourceFactory =
                repository.database.favoriteDao().getPagedList();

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
        LiveData<PagedList<TimingBucketD>> liveData = new LivePagedListBuilder<>(sourceFactory, config)
                .setFetchExecutor(executor).build();
        // Removing the earlier source stops a repeated call from feeding pagedList from two lists
        // at once.
        if (pagedSource != null) pagedList.removeSource(pagedSource);
        pagedSource = liveData;
        pagedList.addSource(liveData, pagedList::postValue);
    }

}
