/*
 * Builds the tab pager on the UI thread from the range entries read by CategoryLoadRunnable. Each
 * entry becomes one child fragment with arguments and a tab title: a video list when its end field
 * is 1, and a post list otherwise. With no entries, a single EmptyStateFragment stands in. The
 * adapter is then set on the pager, tabs are linked through TabTextConfigurator, and the tab strip
 * is shown only when there is more than one tab.
 */
package app.feed.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.data.model.RangeEntry;
import app.share.ui.EmptyStateFragment;

import com.garnetec.app.R;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public final class TabAdapterBuildRunnable implements Runnable {

    public final MainTabsFragment.FragmentRef holder;
    public final List categories;

    public TabAdapterBuildRunnable(MainTabsFragment.FragmentRef h, List entities) {
        this.holder = h;
        this.categories = entities;
    }

    @Override
    public void run() {
        MainTabsFragment.FragmentRef h = holder;
        List<RangeEntry> entities = categories;
        // Any exception while building is swallowed, so no error reaches the caller.
        try {
            MainTabsFragment f = h.fragmentRef.get();
            // The fragment may have been detached between the database read and this UI-thread
            // run, so its state is checked again here.
            if (f != null && f.isAdded() && !f.isRemoving()) {
                // adapter with dynamic number of tabs
                List<String> titles = new ArrayList<>();
                MainTabsFragment.TabPagerAdapter adapter = new MainTabsFragment.TabPagerAdapter(f);
                // A null list, as passed after a failed read, takes the same path as an empty one.
                if (entities != null && !entities.isEmpty()) {
                    for (RangeEntry categoryEntity : entities) {
                        Bundle arguments = new Bundle();
                        // The entry's fields map to argument keys as follows: start to module_id,
                        // include to cat_id, and exclude to cat_id_exclude.
                        arguments.putInt("module_id", categoryEntity.start);
                        arguments.putString("cat_id", categoryEntity.include);
                        arguments.putString("cat_id_exclude", categoryEntity.exclude);
                        // create new fragments
                        String catTitle;
                        Fragment frag;
                        // For example, an entry with end 1 becomes a MubVideoListFragment, and an
                        // entry with end 0 or 2 becomes a MubPostListFragment.
                        if (categoryEntity.end == 1) {
                            frag = new MubVideoListFragment();
                            frag.setArguments(arguments);
                        } else {
                            frag = new MubPostListFragment();
                            frag.setArguments(arguments);
                        }
                        // Fragments and titles are appended together, so titles[i] names fragment
                        // i. TabTextConfigurator looks titles up by the same position.
                        adapter.fragments.add(frag);
                        // assign category title
                        String _title = categoryEntity.title;
                        if (!TextUtils.isEmpty(_title)) {
                            // Only the title For You, in any letter case, is replaced by the
                            // localized string. Other titles are shown as stored, and null or
                            // empty ones become a blank tab label.
                            if (_title.equalsIgnoreCase("For You")) {
                                _title = f.getString(R.string.title_for_you);
                            }
                            catTitle = _title;
                        } else {
                            catTitle = "";
                        }
                        titles.add(catTitle);
                    }
                }
                // When the adapter reports no items, one placeholder page with a blank title is
                // added, which keeps titles matched to the pages.
                if (adapter.getItemCount() == 0) {
                    adapter.fragments.add(new EmptyStateFragment());
                    titles.add("");
                }
                f.viewPager.setAdapter(adapter);
                if (!titles.isEmpty()) {
                    // link the tabs with the pager, titled from the list
                    new TabLayoutMediator(f.tabLayout, f.viewPager, new TabTextConfigurator(titles)).attach();
                }
                // For example, one category or the placeholder gives one tab and hides the strip,
                // while two or more categories show it.
                if (f.tabLayout.getTabCount() > 1) {
                    f.tabLayout.setVisibility(View.VISIBLE);
                } else {
                    f.tabLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
