package app.video.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import b.i0.s;
import b.r.a_2;
import b.r.p;

import app.data.AppRepository;
import app.model.timing.bucket.TimingBucketD;
import app.notify.AppExecutors;

import com.garnetec.app.MyApplication;

import java.util.concurrent.Executor;

/**
 * This view model pages cached D bucket rows from the local database, using the same fixed
 * settings as VideoHomeViewModel.
 */
public class VideoCategoryViewModel extends a_2 {

    public final AppRepository repository;
    public final AppExecutors appExecutors;
    public final s workManager;
    public final p<b.w.h_2<TimingBucketD>> pagedList;

    public VideoCategoryViewModel(Application application) {
        super(application);

        this.appExecutors = new AppExecutors();
        this.workManager = b.i0.w.l.f(application.getApplicationContext());
        this.repository = ((MyApplication)application).getRepository();

        pagedList = new p<>();
        pagedList.k(null);
    }

    public void loadCategoryVideos(){

        b.w.e_2.a_2<Integer, TimingBucketD> sourceFactory =
                repository.database.getBucketDDao().getPagedList();

        // The values 30 and 90 keep the three-to-one ratio used elsewhere. Changing them here
        // leaves the home list's settings as they are.
        b.w.h_2.e_2 config = new b.w.h_2.e_2(

                30,
                5,
                true,
                90,
                Integer.MAX_VALUE

        );

        // A null factory throws before any paging object is built.
        if (sourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }

        // The disk executor fills both executor positions, as in VideoHomeViewModel.
        Executor executor = appExecutors.diskIO;
        LiveData<b.w.h_2<TimingBucketD>> liveData = new b.w.f_2(executor, null, sourceFactory, config,
                b.c.a.a.a_2.b_4, executor, null).b_4;
        pagedList.l(liveData, pagedList::i);
    }

}
