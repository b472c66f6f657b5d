package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import b.i0.s;
import b.i0.t;
import b.r.a_2;
import b.r.p;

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
public class VideoSyncViewModel extends a_2 {

    public final AppRepository repository;
    public final AppExecutors appExecutors;
    public final s workManager;
    public final p<b.w.h_2<TimingBucketA>> pagedList;

    public VideoSyncViewModel(Application application) {
        super(application);

        this.appExecutors = new AppExecutors();
        this.workManager = b.i0.w.l.f(application.getApplicationContext());
        this.repository = ((MyApplication)application).getRepository();

        pagedList = new p<>();
        pagedList.k(null);
    }



    /**
     * Enqueues load-more work for the module in args unless PrefsStore already flags that module
     * as loading.
     */
    public void syncLoadMore(Bundle args){

        Context context = c_4.getApplicationContext();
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
            b.i0.e_2 workerData = DataUtils.buildData(data,"is_load_more",Boolean.TRUE, data);

            //Disposable work request
            t.a_2 work = new b.i0.m.a_2(VideoPostSyncWorker.class);
            work.b_4.g = workerData;
            // The tag and unique name carry the module id. For example, module 7 gives
            // load_more_work7 and name_load_more_work7, so each module has its own unique work.
            b.i0.m request = (b.i0.m) ((b.i0.m.a_2) work.a("load_more_work"+module_id)).b();

            //Enqueue unique work
            b.i0.w.l.f(context).a("name_load_more_work"+module_id, 2, request).a();
        }

    }

    /**
     * Enqueues a first-page sync only when nothing is loading and the stored page number for the
     * module is exactly 1. Any other page number skips.
     */
    public void syncRefresh(Bundle args){

        Context context = c_4.getApplicationContext();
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
            b.i0.e_2 workerData = DataUtils.buildData(data,"is_load_more",Boolean.FALSE, data);


            //Disposable work request
            t.a_2 post_refresh_work = new b.i0.m.a_2(VideoPostSyncWorker.class);
            post_refresh_work.b_4.g = workerData;
            // Refresh and load more use different per-module names, for example
            // name_post_refresh_work7 and name_load_more_work7, so they are queued separately.
            b.i0.m request = (b.i0.m) ((b.i0.m.a_2) post_refresh_work.a("post_refresh_work"+module_id)).b();


            //Enqueue unique work
            b.i0.w.l.f(context).a("name_post_refresh_work"+module_id, 2, request).a();
        }
    }
}
