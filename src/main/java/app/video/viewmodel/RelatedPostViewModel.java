package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import b.i0.s;
import b.i0.t;
import b.r.a_2;
import b.r.p;

import app.core.AppConfig;
import app.data.AppRepository;
import app.model.timing.bucket.TimingBucketC;
import app.notify.AppExecutors;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.video.VideoPostRelatedWorker;

import java.util.HashMap;
import java.util.concurrent.Executor;
import app.util.DataUtils;

/**
 * Creates and enqueues {@link VideoPostRelatedWorker} work requests
 * for the related video posts
 */
public class RelatedPostViewModel extends a_2 {

    public final AppRepository repository;
    public final AppExecutors appExecutors;
    public final s workManager;
    public final p<b.w.h_2<TimingBucketC>> pagedList;
    /**
     * This must be set before enqueueRefresh, enqueueLoadMore or loadRelatedPosts is called,
     * because each one reads post_id from it.
     */
    public Bundle arguments;

    public RelatedPostViewModel(Application application) {
        super(application);

        this.workManager = b.i0.w.l.f(application.getApplicationContext());
        this.appExecutors = new AppExecutors();
        this.repository = ((MyApplication)application).getRepository();

        pagedList = new p<>();
        pagedList.k(null);
    }

    public void enqueueRefresh(){

        Context context = c_4.getApplicationContext();

        Bundle bundle = arguments;
        HashMap<String, Object> data = new HashMap<>();

        // A missing post_id is sent as 0. The b_tags string goes under the key is_post_tags, and
        // missing tags become an empty string.
        data.put("post_id",bundle.getInt("post_id"));
        data.put("is_post_tags",bundle.getString("b_tags", ""));

        //Add key value pairs
        b.i0.e_2 workerData = DataUtils.buildData(data, "is_load_more", Boolean.FALSE, data);


        //Disposable work request
        t.a_2 post_refresh_work = new b.i0.m.a_2(VideoPostRelatedWorker.class);
        post_refresh_work.b_4.g = workerData;
        // Refresh and load more use separate tags and unique names, so enqueueing one does not
        // share a name with the other.
        post_refresh_work.c.add("related_post_video_refresh_work");

        //Enqueue unique work
        DataUtils.enqueueUniqueWork(context, "name_related_post_video_refresh_work", 1,
                (b.i0.m)post_refresh_work.b());
    }

    public void enqueueLoadMore(){

        Context context = c_4.getApplicationContext();


        Bundle bundle = arguments;
        HashMap<String, Object> data = new HashMap<>();

        data.put("post_id",bundle.getInt("post_id"));
        data.put("is_post_tags",bundle.getString("b_tags", ""));

        //Add key value pairs
        b.i0.e_2 workerData = DataUtils.buildData(data,"is_load_more",Boolean.TRUE, data);

        //Disposable work request
        t.a_2 post_load_more = new b.i0.m.a_2(VideoPostRelatedWorker.class);
        // This is the same as enqueueRefresh except that is_load_more is TRUE and the tag and
        // unique name differ.
        post_load_more.b_4.g = workerData;
        post_load_more.c.add("related_video_post_load_more_work");

        //Enqueue unique work
        DataUtils.enqueueUniqueWork(context, "name_related_video_post_load_more_work", 1,
                (b.i0.m)post_load_more.b());
    }

    /**
     * Refreshes related bucket, which contains posts
     */
    public synchronized void refreshRelatedPosts() {

        //Reset page number
        Context context = c_4.getApplicationContext();
        // The page counter goes back to 1 before the C table is cleared, so the next related fetch
        // starts from the first page.
        PrefsStore.setVideoPageNumberRelated(context,1);

        appExecutors.diskIO.execute(new RelatedRefreshTask(repository));
    }

    public void loadRelatedPosts(){

        int page_size = AppConfig.getApiWpRelatedPerPage();
        // Both sizes come from the same setting, and a value below 1 is rejected before the Bundle
        // or database is touched.
        int init_size = AppConfig.getApiWpRelatedPerPage();


        if (page_size < 1) {
            throw new IllegalArgumentException("Page size must be a positive number");
        }

        Bundle bundle = arguments;
        int post_id = bundle.getInt("post_id");

        b.w.e_2.a_2<Integer, TimingBucketC> source;

        // Only C rows for this post are paged, while refreshRelatedPosts() clears the table for
        // all posts.
        source = repository.database.getBucketCDao().getPagedByPostId(post_id);


        if (init_size < 0) {
            init_size = page_size;
        }

        // With a per-page setting of 10, the values are 10, 10, true, 30 and Integer.MAX_VALUE.
        b.w.h_2.e_2 config = new b.w.h_2.e_2(

                page_size,
                init_size,
                true,
                page_size * 3,
                Integer.MAX_VALUE

        );

        if (source == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }

        Executor executor = appExecutors.diskIO;
        // Unlike the home and category lists, this list gets a boundary callback, and
        // RelatedBoundaryCallback's methods are empty.
        LiveData<b.w.h_2<TimingBucketC>> liveData = new b.w.f_2(executor, null, source, config,
                b.c.a.a.a_2.b_4, executor, new RelatedBoundaryCallback(this)).b_4;
        pagedList.l(liveData, pagedList::i);
    }
}
