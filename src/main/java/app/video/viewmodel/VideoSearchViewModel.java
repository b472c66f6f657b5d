package app.video.viewmodel;

import android.app.Application;
import android.content.Context;

import b.i0.s;
import b.i0.t;
import b.r.a_2;
import b.r.p;

import app.data.AppRepository;
import app.model.timing.bucket.TimingBucketE;
import app.notify.AppExecutors;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.video.VideoPostSearchWorker;

import java.util.HashMap;
import app.util.DataUtils;

/**
 * Enqueues search load-more work and clears cached E rows. The search query is held in the public
 * query field.
 */
public class VideoSearchViewModel extends a_2 {

    public final AppRepository repository;
    public final AppExecutors appExecutors;
    public final s workManager;
    public final p<b.w.h_2<TimingBucketE>> pagedList;
    /**
     * SearchBoundaryCallback reads this field when the list end is reached, and its value goes
     * into the worker data as search_query.
     */
    public String query;

    public VideoSearchViewModel(Application application) {
        super(application);

        this.appExecutors = new AppExecutors();
        this.workManager = b.i0.w.l.f(application.getApplicationContext());
        this.repository = ((MyApplication)application).getRepository();

        pagedList = new p<>();
        pagedList.k(null);
    }

    /**
     * Refresh search results
     */
    public void refreshSearch(){

        // Every E row is cleared on the disk executor. The query field is kept, so the next load
        // more reuses it.
        appExecutors.diskIO.execute(new VideoSearchRefreshTask(repository));

    }

    /**
     * Called when load more is needed
     * @param query refreshed query
     */
    public void enqueueSearchLoadMore(String query){

        Context context = c_4.getApplicationContext();

        //The work to be done in the background
        HashMap<String, Object> data = new HashMap<>();

        // Only the query and the is_load_more flag are sent, and is_load_more is always TRUE here.
        data.put("search_query", query);
        //Add key value pairs
        b.i0.e_2 workerData = DataUtils.buildData(data,"is_load_more",Boolean.TRUE, data);

        //Disposable work request
        t.a_2 work = new b.i0.m.a_2(VideoPostSearchWorker.class);
        work.b_4.g = workerData;
        // This unique work uses the value 2, as VideoSyncViewModel does, not the 1 used in
        // RelatedPostViewModel.
        work.c.add("post_search_load_more_work");

        //Enqueue unique work
        DataUtils.enqueueUniqueWork(context,"name_post_search_load_more_work",
                2, (b.i0.m)work.b());
    }
}
