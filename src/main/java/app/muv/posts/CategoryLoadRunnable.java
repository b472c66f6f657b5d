/*
 * Reads every CountEntry row from the app repository's database, then posts TabsBuildRunnable to
 * the UI thread so it can build the category tabs. The read happens only while the task's fragment
 * reference is present, attached and not being removed.
 */
package app.muv.posts;

import androidx.fragment.app.Fragment;

import com.garnetec.app.MyApplication;

import app.data.model.CountEntry;

import java.util.List;

public final class CategoryLoadRunnable implements Runnable {
    public final TabViewPagerFragment.FragmentRef task;
    public final TabViewPagerFragment fragment;

    public CategoryLoadRunnable(TabViewPagerFragment.FragmentRef task, TabViewPagerFragment fragment) {
        this.task = task;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<CountEntry> categories;
        try {
            Fragment tabFragment = task.fragmentRef.get();
            if (tabFragment != null && tabFragment.isAdded() && !tabFragment.isRemoving()) {
                categories = ((MyApplication) tabFragment.requireActivity().getApplicationContext())
                        .getRepository().database.countEntryDao().getAll();
            } else {
                // A null list makes TabsBuildRunnable fall back to its placeholder tab, so a gone
                // fragment or a failed read still gives one page.
                categories = null;
            }
        } catch (Exception e) {
            categories = null;
        }
        try {
            // isAdded is checked before requireActivity, which throws on a detached fragment; a
            // finishing activity gets no UI work.
            if (fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                fragment.requireActivity().runOnUiThread(new TabsBuildRunnable(task, categories));
            }
        } catch (Exception ignored) { }
    }
}
