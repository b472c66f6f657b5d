/*
 * Holds search state for video posts. refreshSearch clears the E table on the diskIO executor.
 * enqueueSearchLoadMore queues VideoPostSearchWorker with the query and "is_load_more" set to
 * true, and SearchBoundaryCallback calls it with the query field when its list end is reached.
 */
package app.video.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.data.AppRepository;
import app.model.timing.bucket.TimingBucketE;
import app.notify.AppExecutors;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.video.VideoPostSearchWorker;

import java.util.HashMap;
import app.util.DataUtils;

public class VideoSearchViewModel extends AndroidViewModel {

    public final AppRepository repository;
    public final AppExecutors appExecutors;
    public final WorkManager workManager;
    public final MediatorLiveData<PagedList<TimingBucketE>> pagedList;
    /**
     * Read by SearchBoundaryCallback at every end-of-list event; if it is still null then, null is
     * put under "search_query".
     */
    public String query;

    public VideoSearchViewModel(Application application) {
        super(application);

        this.appExecutors = new AppExecutors();
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.repository = ((MyApplication)application).getRepository();

        pagedList = new MediatorLiveData<>();
        pagedList.setValue(null);
    }

    /**
     * Refresh search results
     */
    public void refreshSearch(){

        // The delete runs asynchronously, so old results may still be present when refreshSearch
        // returns.
        appExecutors.diskIO.execute(new VideoSearchRefreshTask(repository));

    }

    /**
     * Called when load more is needed
     * @param query refreshed query
     */
    public void enqueueSearchLoadMore(String query){

        Context context = getApplication().getApplicationContext();

        //The work to be done in the background
        HashMap<String, Object> data = new HashMap<>();

        data.put("search_query", query);
        //Add key value pairs
        Data workerData = DataUtils.buildData(data,"is_load_more",Boolean.TRUE, data);

        //Disposable work request
        OneTimeWorkRequest.Builder work = new OneTimeWorkRequest.Builder(VideoPostSearchWorker.class);
        work.setInputData(workerData);
        // Every call uses the same tag and unique name whatever the query, so load-more work for
        // different queries is tracked as one unique job.
        work.addTag("post_search_load_more_work");

        //Enqueue unique work
        DataUtils.enqueueUniqueWork(context,"name_post_search_load_more_work",
                2, work.build());
    }
}
