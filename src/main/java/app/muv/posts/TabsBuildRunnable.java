package app.muv.posts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayoutMediator;
import com.garnetec.app.R;

import app.data.model.CountEntry;
import app.ui.PlaceholderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one list page per category, each with a matching tab title, and binds them to the pager.
 */
public final class TabsBuildRunnable implements Runnable {
    public final TabViewPagerFragment.FragmentRef task;
    public final List<CountEntry> categories;

    public TabsBuildRunnable(TabViewPagerFragment.FragmentRef task, List<CountEntry> categories) {
        this.task = task;
        this.categories = categories;
    }

    @Override
    public void run() {
        try {
            TabViewPagerFragment tabFragment = task.fragmentRef.get();
            if (tabFragment != null && tabFragment.isAdded() && !tabFragment.isRemoving()) {
                List<String> titles = new ArrayList<>();
                TabViewPagerFragment.TabPagerAdapter adapter = new TabViewPagerFragment.TabPagerAdapter(tabFragment);
                if (categories != null && !categories.isEmpty()) {
                    for (CountEntry category : categories) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("module_id", category.moduleId);
                        bundle.putString("cat_id", category.include);
                        bundle.putString("cat_id_exclude", category.exclude);
                        Fragment fragment = new MuvListFragment();
                        fragment.setArguments(bundle);
                        adapter.fragments.add(fragment);
                        String title = category.title;
                        if (!TextUtils.isEmpty(title)) {
                            // A "For You" title in any letter case is replaced by the localized
                            // string.
                            if (title.equalsIgnoreCase("For You")) {
                                title = tabFragment.getString(R.string.title_for_you);
                            }
                        } else {
                            // A blank title still adds an entry, so titles stay aligned with pages
                            // by index.
                            title = "";
                        }
                        titles.add(title);
                    }
                }
                // Fall back to a single empty tab when there are no categories
                if (adapter.getItemCount() == 0) {
                    PlaceholderFragment placeholder = new PlaceholderFragment();
                    adapter.fragments.add(placeholder);
                    titles.add("");
                }
                tabFragment.viewPager.setAdapter(adapter);
                if (!titles.isEmpty()) {
                    new TabLayoutMediator(tabFragment.tabLayout, tabFragment.viewPager, new TabTitleBinder(titles)).attach();
                }
                // This runs after the mediator attaches, so it counts the tabs just created. A
                // single tab hides the strip.
                if (tabFragment.tabLayout.getTabCount() > 1) {
                    tabFragment.tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabFragment.tabLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignored) { }
    }
}
