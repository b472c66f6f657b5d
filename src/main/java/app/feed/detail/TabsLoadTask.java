package app.feed.detail;

import android.os.Bundle;
import android.view.View;

import com.garnetec.app.MyApplication;
import com.google.android.material.tabs.TabLayoutMediator;

import app.data.model.entity.BaseStat;
import app.share.ui.EmptyStateFragment;
import app.share.ui.TabTitleConfigurator;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the home categories off the UI thread, then builds one entry list per category (entries of
 * the category's feeds) with its tab.
 */
public final class TabsLoadTask implements Runnable {
    private final FeedTabsFragment.FragmentRef fragmentRef;
    private final FeedTabsFragment fragment;

    public TabsLoadTask(FeedTabsFragment.FragmentRef fragmentRef, FeedTabsFragment fragment) {
        this.fragmentRef = fragmentRef;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        List<BaseStat> categories = null;
        try {
            categories = ((MyApplication) fragment.requireActivity().getApplicationContext()).getRepository().getCategories();
        } catch (Exception ignored) {
        }
        final List<BaseStat> loaded = categories;
        try {
            if (fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                fragment.requireActivity().runOnUiThread(() -> showTabs(loaded));
            }
        } catch (Exception ignored) {
        }
    }

    private void showTabs(List<BaseStat> categories) {
        FeedTabsFragment f = fragmentRef.ref.get();
        if (f == null || !f.isAdded() || f.isRemoving()) {
            return;
        }
        FeedTabsFragment.TabsPagerAdapter adapter = new FeedTabsFragment.TabsPagerAdapter(f);
        List<String> titles = new ArrayList<>();
        if (categories != null) {
            for (BaseStat category : categories) {
                Bundle args = new Bundle();
                args.putInt("cat_id", category.priority);
                args.putBoolean("is_category", true);
                args.putString("cat_title", category.label);
                adapter.fragments.add(EntryListFragment.newInstance(args));
                titles.add(category.label == null ? "" : category.label);
            }
        }
        if (adapter.fragments.isEmpty()) {
            adapter.fragments.add(new EmptyStateFragment());
            titles.add("");
        }
        Object previous = f.tabLayout.getTag();
        if (previous instanceof TabLayoutMediator) {
            ((TabLayoutMediator) previous).detach();
        }
        f.viewPager.setAdapter(adapter);
        TabLayoutMediator mediator = new TabLayoutMediator(f.tabLayout, f.viewPager, new TabTitleConfigurator(titles));
        mediator.attach();
        f.tabLayout.setTag(mediator);
        f.tabLayout.setVisibility(titles.size() > 1 ? View.VISIBLE : View.GONE);
    }
}
