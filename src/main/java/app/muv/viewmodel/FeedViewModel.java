package app.muv.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import b.i0.s;
import b.r.a_2;
import b.r.p;

import app.data.AppRepository;
import app.model.timing.window.TimingWindowB;
import app.notify.AppExecutors;

import com.garnetec.app.MyApplication;

import java.util.concurrent.Executor;

public class FeedViewModel extends a_2 {
    public final s workManager;

    public final AppRepository repository;

    public final AppExecutors appExecutors = new AppExecutors();

    public final p<b.w.h_2<TimingWindowB>> pagedList = new p<>();

    public FeedViewModel(Application application) {
        super(application);

        workManager = b.i0.w.l.f(application.getApplicationContext());
        repository = ((MyApplication) application).getRepository();
        pagedList.k(null);
    }

    public void loadFeed() {
        b.w.e_2.a_2<Integer, TimingWindowB> factory =
                repository.database.feedDao().getFeedFactory();
        // The arguments follow the order used in RelatedPostViewModel.loadPosts: 30 is the page
        // size, 5 the prefetch distance, and 90 is three pages of 30.
        b.w.h_2.e_2 config = new b.w.h_2
                .e_2(30, 5, true, 90, Integer.MAX_VALUE);
        if (factory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        // networkIO fills both executor arguments that are not the main executor.
        Executor fetchExecutor = appExecutors.networkIO;
        Executor mainExecutor = b.c.a.a.a_2.b_4;
        LiveData liveData =
                new b.w.f_2(fetchExecutor, null, factory, config, mainExecutor, fetchExecutor, null)
                        .b_4;
        p source = pagedList;
        source.l(liveData, (b.r.s<b.w.h_2>) source::i);
    }
}
