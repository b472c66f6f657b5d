package app.muv.viewmodel;

import android.app.Application;
import android.content.Context;

import b.i0.s;
import b.i0.t;
import b.r.a_2;
import b.r.p;

import app.data.AppRepository;
import app.model.timing.window.TimingWindowE;
import app.notify.AppExecutors;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.muv.MuvPostSearchWorker;

import java.util.HashMap;
import java.util.concurrent.Executor;
import app.util.DataUtils;

/**
 * query must be set before the search list is built, since SearchBoundaryCallback passes it to
 * loadMoreSearch.
 */
public class SearchViewModel extends a_2 {
    public final s workManager;

    public final AppRepository repository;

    public final AppExecutors appExecutors = new AppExecutors();

    public final p<b.w.h_2<TimingWindowE>> pagedList =
            new p<>();

    public String query;

    public SearchViewModel(Application application) {
        super(application);

        workManager = b.i0.w.l.f(application.getApplicationContext());
        repository = ((MyApplication) application).getRepository();
        pagedList.k(null);
    }

    public void clearCache() {
        AppRepository repo = repository;
        Executor ne = appExecutors.networkIO;
        // The clear runs later on networkIO, so rows may still be present right after this
        // returns.
        ne.execute(new SearchClearTask(repo));
    }

    public void loadMoreSearch(String query) {
        Context context = c_4.getApplicationContext();
        // Only the query and the load-more flag are sent, and the flag is always true here.
        HashMap map = DataUtils.mapOf("search_query", query);
        b.i0.e_2 inputData = DataUtils.buildData(map, "is_load_more", Boolean.TRUE, map);
        t.a_2 builder = new b.i0.m.a_2(MuvPostSearchWorker.class);
        builder.b_4.g = inputData;
        builder.c.add("muv_post_search_load_more_work");
        DataUtils.enqueueUniqueWork(context, "name_muv_post_search_load_more_work", 2, (b.i0.m) builder.b());
    }
}
