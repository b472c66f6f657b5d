package app.muv.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import b.i0.s;
import b.i0.t;
import b.r.a_2;
import b.r.p;

import app.data.AppRepository;
import app.model.timing.window.TimingWindowA;
import app.notify.AppExecutors;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.muv.MuvPostSyncWorker;

import java.util.HashMap;
import app.util.DataUtils;

/**
 * refresh and loadMore share one work flag per module. Whichever sets it first blocks the other,
 * and this class never clears it.
 */
public class SyncViewModel extends a_2 {
    public final s workManager;

    public final AppRepository repository;

    public final AppExecutors appExecutors = new AppExecutors();

    public final p<b.w.h_2<TimingWindowA>> pagedList =
            new p<>();

    public SyncViewModel(Application application) {
        super(application);

        workManager = b.i0.w.l.f(application.getApplicationContext());
        repository = ((MyApplication) application).getRepository();
        pagedList.k(null);
    }

    public void refresh(Bundle bundle) {
        Context context = c_4.getApplicationContext();
        // A missing "module_id" reads as 0 and is handled as module 0.
        int id = bundle.getInt("module_id");
        int oldPage = PrefsStore.getMuvPageNumber(context, id);
        // Refresh only while the module is on its first page and its work flag is not set
        if (!PrefsStore.isMuvPageLoading(context, id) && oldPage == 1) {
            // The flag is set before enqueueing, so repeated calls for the same module enqueue
            // nothing while it stays set.
            PrefsStore.setMuvPageLoading(context, id, true);
            HashMap<String, Object> map = new HashMap<>();
            map.put("module_id", id);
            // A missing "cat_id" or "cat_id_exclude" key is stored as null.
            map.put("cat_id", bundle.getString("cat_id"));
            map.put("cat_id_exclude", bundle.getString("cat_id_exclude"));
            b.i0.e_2 inputData = DataUtils.buildData(map, "is_load_more", Boolean.FALSE, map);
            t.a_2 builder = new b.i0.m.a_2(MuvPostSyncWorker.class);
            builder.b_4.g = inputData;
            b.i0.m request = (b.i0.m) ((b.i0.m.a_2) builder.a("muv_post_refresh_work" + id)).b();
            // Work names end with the module id, so two modules never share a work name.
            b.i0.w.l.f(context).a("name_muv_refresh_work" + id, 2, request).a();
        }
    }

    public void loadMore(Bundle bundle) {
        Context context = c_4.getApplicationContext();
        int id = bundle.getInt("module_id");
        // Unlike refresh, load-more does not check the page number.
        if (!PrefsStore.isMuvPageLoading(context, id)) {
            PrefsStore.setMuvPageLoading(context, id, true);
            HashMap<String, Object> map = new HashMap<>();
            map.put("module_id", id);
            map.put("cat_id", bundle.getString("cat_id"));
            map.put("cat_id_exclude", bundle.getString("cat_id_exclude"));
            b.i0.e_2 inputData = DataUtils.buildData(map, "is_load_more", Boolean.TRUE, map);
            t.a_2 builder = new b.i0.m.a_2(MuvPostSyncWorker.class);
            builder.b_4.g = inputData;
            b.i0.m request = (b.i0.m) ((b.i0.m.a_2) builder.a("muv_load_more_work" + id)).b();
            b.i0.w.l.f(context).a("name_muv_load_more_work" + id, 2, request).a();
        }
    }
}
