package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.data.AppRepository;
import app.model.timing.bucket.TimingBucketA;
import app.notify.AppExecutors;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.video.VideoPostSyncWorker;

import java.util.HashMap;
import app.util.DataUtils;

/**
 * Creates and enqueues {@link VideoPostSyncWorker} when the list contains nothing
 * or its end is reached
 */
public class VideoSyncViewModel extends AndroidViewModel {

    public final AppRepository repository;
    public final AppExecutors appExecutors;
    public final WorkManager workManager;
    public final MediatorLiveData<PagedList<TimingBucketA>> pagedList;

    public VideoSyncViewModel(Application application) {
        super(application);

        this.appExecutors = new AppExecutors();
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.repository = ((MyApplication)application).getRepository();

        pagedList = new MediatorLiveData<>();
        pagedList.setValue(null);
    }



    /**
     * Enqueues load-more work for the module in args unless PrefsStore already flags that module
     * as loading.
     */
    public void syncLoadMore(Bundle args){

        Context context = getApplication().getApplicationContext();
        // A missing module_id reads as 0, so all such calls share one loading flag and one work
        // name.
        int id = args.getInt("module_id");

        //Skip while this module is already syncing
        if (! PrefsStore.isVideoPageLoading(context, id)) {

            //mark android that we are trying to sync page
            PrefsStore.setVideoPageLoading(context, id,true);

            //The work to be done in the background
            int module_id = args.getInt("module_id");
            // The loading flag was set just above, before any work exists, so a second end-of-list
            // call in the meantime skips instead of enqueueing again.
            HashMap<String, Object> data = new HashMap<>();

            data.put("module_id",module_id);
            data.put("cat_id", args.getString("cat_id"));
            data.put("cat_id_exclude", args.getString("cat_id_exclude"));

            //Add key value pairs
            Data workerData = DataUtils.buildData(data,"is_load_more",Boolean.TRUE, data);

            //Disposable work request
            OneTimeWorkRequest.Builder work = new OneTimeWorkRequest.Builder(VideoPostSyncWorker.class);
            work.setInputData(workerData);
            // The tag and unique name carry the module id. For example, module 7 gives
            // load_more_work7 and name_load_more_work7, so each module has its own unique work.
            OneTimeWorkRequest request = work.addTag("load_more_work"+module_id).build();

            //Enqueue unique work
            DataUtils.enqueueUniqueWork(context, "name_load_more_work"+module_id, 4, request);
        }

    }

    /**
     * Enqueues a first-page sync only when nothing is loading and the stored page number for the
     * module is exactly 1. Any other page number skips.
     */
    public void syncRefresh(Bundle args){

        Context context = getApplication().getApplicationContext();
        int id = args.getInt("module_id");
        
        //Get the page number from preferences
        int pages = PrefsStore.getVideoPageNumber(context, id);

        //Ensure that we are on page position 1 only
        if (! PrefsStore.isVideoPageLoading(context, id) && pages == 1) {

            //mark android that we are trying to sync page
            PrefsStore.setVideoPageLoading(context, id,true);

            int module_id = args.getInt("module_id");
            // The keys match syncLoadMore, but is_load_more is FALSE.
            HashMap<String, Object> data = new HashMap<>();

            data.put("module_id",module_id);
            data.put("cat_id", args.getString("cat_id"));
            data.put("cat_id_exclude", args.getString("cat_id_exclude"));

            //Add key value pairs
            Data workerData = DataUtils.buildData(data,"is_load_more",Boolean.FALSE, data);


            //Disposable work request
            OneTimeWorkRequest.Builder post_refresh_work = new OneTimeWorkRequest.Builder(VideoPostSyncWorker.class);
            post_refresh_work.setInputData(workerData);
            // Refresh and load more use different per-module names, for example
            // name_post_refresh_work7 and name_load_more_work7, so they are queued separately.
            OneTimeWorkRequest request = post_refresh_work.addTag("post_refresh_work"+module_id).build();


            //Enqueue unique work
            DataUtils.enqueueUniqueWork(context, "name_post_refresh_work"+module_id, 2, request);
        }
    }
}
