package app.muv.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import b.i0.s;
import b.r.a_2;
import b.r.p;

import app.data.AppRepository;
import app.model.timing.window.TimingWindowD;
import app.notify.AppExecutors;

import com.garnetec.app.MyApplication;

import java.util.concurrent.Executor;

/**
 * Every list this model builds comes from the saved-posts factory and does not depend on any
 * argument.
 */
public class SavedPostsViewModel extends a_2 {
    public final s workManager;

    public final AppRepository repository;

    public final AppExecutors appExecutors = new AppExecutors();

    public final p<b.w.h_2<TimingWindowD>> pagedList =
            new p<>();

    public SavedPostsViewModel(Application application) {
        super(application);

        workManager = b.i0.w.l.f(application.getApplicationContext());
        repository = ((MyApplication) application).getRepository();
        pagedList.k(null);
    }

    public void loadSaved() {
        b.w.e_2.a_2<Integer, TimingWindowD> df =
                repository.database.savedDao().getSavedPostsFactory();
        // The arguments follow the order used in RelatedPostViewModel.loadPosts: 30 is the page
        // size, 5 the prefetch distance, and 90 is three pages of 30.
        b.w.h_2.e_2 config = new b.w.h_2
                .e_2(30, 5, true, 90, Integer.MAX_VALUE);
        if (df == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        // networkIO fills both executor arguments that are not the main executor.
        Executor fetchExecutor = appExecutors.networkIO;
        Executor mainExecutor = b.c.a.a.a_2.b_4;
        LiveData ld =
                new b.w.f_2(fetchExecutor, null, df, config, mainExecutor, fetchExecutor, null)
                        .b_4;
        p source = pagedList;
        source.l(ld, (b.r.s<b.w.h_2>) source::i);
    }
}
