package app.muv.viewmodel;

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
import app.model.timing.window.TimingWindowC;
import app.notify.AppExecutors;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.muv.MuvPostRelatedWorker;

import java.util.HashMap;
import java.util.concurrent.Executor;
import app.util.DataUtils;

/**
 * arguments must hold "post_id" before loadPosts or either enqueue method runs, or reading it
 * throws on a null Bundle.
 */
public class RelatedPostViewModel extends a_2 {
    public final s workManager;

    public final AppRepository repository;

    public final AppExecutors appExecutors;

    public final p<b.w.h_2<TimingWindowC>> pagedList;

    public Bundle arguments;

    public RelatedPostViewModel(Application application) {
        super(application);

        workManager = b.i0.w.l.f(application.getApplicationContext());
        appExecutors = new AppExecutors();
        repository = ((MyApplication) application).getRepository();
        pagedList = new p<>();
        pagedList.k(null);
    }

    public void loadPosts() {
        int prefetchDistance = AppConfig.getApiWpRelatedPerPage();
        int pageSize = AppConfig.getApiWpRelatedPerPage();
        // A zero or negative page size fails here, before the query is built.
        if (pageSize < 1) {
            throw new IllegalArgumentException("Page size must be a positive number");
        }
        int postId = arguments.getInt("post_id");
        b.w.e_2.a_2<Integer, TimingWindowC> factory =
                repository.database.relatedDao().getRelatedPostsFactory(postId);
        // A negative prefetch distance falls back to the page size.
        int distance = prefetchDistance < 0 ? pageSize : prefetchDistance;
        // The fourth argument is three pages' worth. For example, 10 per page gives 30.
        b.w.h_2.e_2 config = new b.w.h_2
                .e_2(pageSize, distance, true, pageSize * 3, Integer.MAX_VALUE);
        if (factory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        Executor fetchExecutor = appExecutors.networkIO;
        // This callback does nothing, so no extra work comes from the list's boundaries.
        PostBoundaryCallback callback = new PostBoundaryCallback(this);
        Executor mainExecutor = b.c.a.a.a_2.b_4;
        LiveData liveData =
                new b.w.f_2(fetchExecutor, null, factory, config, mainExecutor, fetchExecutor, callback)
                        .b_4;
        p source = pagedList;
        source.l(liveData, (b.r.s<b.w.h_2>) source::i);
    }

    public synchronized void clearPosts() {
        AppRepository repo = repository;
        Executor io = appExecutors.networkIO;
        // The page counter is reset at once, but the delete runs later on networkIO, so a reader
        // can briefly see page 1 alongside old rows.
        PrefsStore.setMuvPageNumberRelated(c_4.getApplicationContext(), 1);
        io.execute(new PostClearTask(repo));
    }

    public void enqueueRefresh() {
        Context context = c_4.getApplicationContext();
        Bundle bundle = arguments;
        HashMap<String, Object> map = new HashMap<>();
        map.put("post_id", bundle.getInt("post_id"));
        // The tags are read from "b_tags" but sent as "is_post_tags". A missing value becomes an
        // empty string.
        map.put("is_post_tags", bundle.getString("b_tags", ""));
        b.i0.e_2 inputData = DataUtils.buildData(map, "is_load_more", Boolean.FALSE, map);
        t.a_2 builder = new b.i0.m.a_2(MuvPostRelatedWorker.class);
        builder.b_4.g = inputData;
        builder.c.add("related_muv_post_refresh_work");
        DataUtils.enqueueUniqueWork(context, "name_related_muv_post_refresh_work", 1, (b.i0.m) builder.b());
    }

    /**
     * This sends the same input as enqueueRefresh, except that is_load_more is true and the tag
     * and work name differ.
     */
    public void enqueueLoadMore() {
        Context context = c_4.getApplicationContext();
        Bundle bundle = arguments;
        HashMap<String, Object> map = new HashMap<>();
        map.put("post_id", bundle.getInt("post_id"));
        map.put("is_post_tags", bundle.getString("b_tags", ""));
        b.i0.e_2 inputData = DataUtils.buildData(map, "is_load_more", Boolean.TRUE, map);
        t.a_2 builder = new b.i0.m.a_2(MuvPostRelatedWorker.class);
        builder.b_4.g = inputData;
        builder.c.add("related_muv_post_load_more_work");
        DataUtils.enqueueUniqueWork(context, "name_related_muv_post_load_more_work", 1, (b.i0.m) builder.b());
    }
}
