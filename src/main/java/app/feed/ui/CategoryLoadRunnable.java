/*
 * Reads every range entry from the app repository's database and posts the result to the UI
 * thread, where a TabAdapterBuildRunnable builds the tabs. The read runs on whatever thread runs
 * this task, and only the tab building is sent to the UI thread through runOnUiThread.
 */
package app.feed.ui;

import androidx.fragment.app.Fragment;

import app.data.model.RangeEntry;

import com.garnetec.app.MyApplication;

import java.util.List;

public final class CategoryLoadRunnable implements Runnable {

    public final MainTabsFragment.FragmentRef holder;
    public final MainTabsFragment fragment;

    public CategoryLoadRunnable(MainTabsFragment.FragmentRef h, MainTabsFragment f) {
        this.holder = h;
        this.fragment = f;
    }

    @Override
    public void run() {
        MainTabsFragment.FragmentRef h = holder;
        Fragment f = fragment;
        List<RangeEntry> catEntities = null;
        try {
            // The holder's reference can yield null once the fragment is gone. Any exception
            // during the read is swallowed, which leaves catEntities null.
            MainTabsFragment fa = h.fragmentRef.get();
            if (fa != null && fa.isAdded() && !fa.isRemoving()) {
                catEntities = ((MyApplication) fa.requireContext().getApplicationContext()).getRepository().database.rangeEntryDao().getAll();
            }
        } catch (Exception ignored) {
        }
        // The post still happens when the read was skipped or failed; TabAdapterBuildRunnable then
        // falls back to a single empty-state tab.
        try {
            //update layout on uithread
            if (f.isAdded() && !f.requireActivity().isFinishing()) {
                f.requireActivity().runOnUiThread(new TabAdapterBuildRunnable(h, catEntities));
            }
        } catch (Exception ignored) {
        }
    }
}
