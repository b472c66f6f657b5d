/*
 * Starts sync work for a module's posts, keyed by the module_id in a bundle the caller supplies.
 * refresh and loadMore both check a per-module loading flag in PrefsStore and set it before
 * enqueueing, so later calls are ignored while the flag stays set. refresh also needs the stored
 * page number to be 1 and uses KEEP. loadMore has no page check and uses APPEND_OR_REPLACE, so its
 * requests chain after the one already queued for that module.
 */
package app.muv.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.data.AppRepository;
import app.model.timing.window.TimingWindowA;
import app.notify.AppExecutors;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.service.wordpress.muv.MuvPostSyncWorker;

import java.util.HashMap;
import app.util.DataUtils;

public class SyncViewModel extends AndroidViewModel {
    public final WorkManager workManager;

    public final AppRepository repository;

    public final AppExecutors appExecutors = new AppExecutors();

    /**
     * Within this class the only value set on it is the null from the constructor.
     */
    public final MediatorLiveData<PagedList<TimingWindowA>> pagedList =
            new MediatorLiveData<>();

    public SyncViewModel(Application application) {
        super(application);

        workManager = WorkManager.getInstance(application.getApplicationContext());
        repository = ((MyApplication) application).getRepository();
        pagedList.postValue(null);
    }

    /**
     * SyncBoundaryCallback calls this when the list has no items.
     */
    public void refresh(Bundle bundle) {
        Context context = getApplication().getApplicationContext();
        int id = bundle.getInt("module_id");
        // For example, module 7 at stored page 2 skips the refresh even when it is not loading; at
        // page 1 and not loading, it proceeds.
        int oldPage = PrefsStore.getMuvPageNumber(context, id);
        // Refresh only while the module is on its first page and its work flag is not set
        if (!PrefsStore.isMuvPageLoading(context, id) && oldPage == 1) {
            // The flag is set before enqueueing, so a call that arrives before the worker starts
            // sees the module as busy.
            PrefsStore.setMuvPageLoading(context, id, true);
            HashMap<String, Object> map = new HashMap<>();
            map.put("module_id", id);
            map.put("cat_id", bundle.getString("cat_id"));
            map.put("cat_id_exclude", bundle.getString("cat_id_exclude"));
            Data inputData = DataUtils.buildData(map, "is_load_more", Boolean.FALSE, map);
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MuvPostSyncWorker.class);
            builder.setInputData(inputData);
            OneTimeWorkRequest request = builder.addTag("muv_post_refresh_work" + id).build();
            // KEEP leaves an unfinished refresh of the same name in place and drops the new one;
            // the module id in the name keeps modules from blocking each other.
            WorkManager.getInstance(context).beginUniqueWork("name_muv_refresh_work" + id, ExistingWorkPolicy.KEEP, request).enqueue();
        }
    }

    public void loadMore(Bundle bundle) {
        Context context = getApplication().getApplicationContext();
        int id = bundle.getInt("module_id");
        // There is no page check here, so a load-more can be queued at any page as long as the
        // flag is clear.
        if (!PrefsStore.isMuvPageLoading(context, id)) {
            PrefsStore.setMuvPageLoading(context, id, true);
            HashMap<String, Object> map = new HashMap<>();
            map.put("module_id", id);
            map.put("cat_id", bundle.getString("cat_id"));
            map.put("cat_id_exclude", bundle.getString("cat_id_exclude"));
            Data inputData = DataUtils.buildData(map, "is_load_more", Boolean.TRUE, map);
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MuvPostSyncWorker.class);
            builder.setInputData(inputData);
            OneTimeWorkRequest request = builder.addTag("muv_load_more_work" + id).build();
            // APPEND_OR_REPLACE runs this request after a pending one of the same name, and starts
            // a fresh chain if that one failed or was cancelled.
            WorkManager.getInstance(context).beginUniqueWork("name_muv_load_more_work" + id, ExistingWorkPolicy.APPEND_OR_REPLACE, request).enqueue();
        }
    }
}
