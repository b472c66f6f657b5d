package app.video.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import b.i0.s;
import b.r.a_2;
import b.r.p;

import app.data.AppRepository;
import app.model.timing.bucket.TimingBucketB;
import app.notify.AppExecutors;

import com.garnetec.app.MyApplication;

import java.util.concurrent.Executor;

/**
 * This view model pages cached B bucket rows from the local database and enqueues no background
 * work itself.
 */
public class VideoHomeViewModel extends a_2 {

    public final AppRepository repository;
    public final AppExecutors appExecutors;
    public final s workManager;
    public final p<b.w.h_2<TimingBucketB>> pagedList;

    public VideoHomeViewModel(Application application) {
        super(application);

        this.appExecutors = new AppExecutors();
        this.workManager = b.i0.w.l.f(application.getApplicationContext());
        this.repository = ((MyApplication)application).getRepository();

        pagedList = new p<>();
        pagedList.k(null);
    }

    public void loadVideos(){

        b.w.e_2.a_2<Integer, TimingBucketB> sourceFactory =
                repository.database.getBucketBDao().getPagedList();

        // The settings are fixed at 30, 5, true, 90 and Integer.MAX_VALUE. The 90 is three times
        // the 30, matching the page_size * 3 rule in RelatedPostViewModel.
        b.w.h_2.e_2 config = new b.w.h_2.e_2(

                30,
                5,
                true,
                90,
                Integer.MAX_VALUE

        );

        // A null factory throws here, before any paging object is built.
        if (sourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }

        // The disk executor is passed in both executor positions below.
        Executor executor = appExecutors.diskIO;
        LiveData<b.w.h_2<TimingBucketB>> liveData = new b.w.f_2(executor, null, sourceFactory, config,
                b.c.a.a.a_2.b_4, executor, null).b_4;
        pagedList.l(liveData, pagedList::i);
    }
}
