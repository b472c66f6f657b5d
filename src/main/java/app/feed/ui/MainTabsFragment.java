/*
 * Hosts a tab bar over a ViewPager2 whose content is loaded off the main thread by
 * CategoryLoadRunnable, and reloads it when the stored module JSON version changes. The version is
 * read in onCreate, saved and restored with instance state, and compared on every resume; a
 * mismatch adopts the stored value and calls reloadModule. Reselecting a tab is reported through
 * PrefsStore. A ModuleVersionPrefListener is registered in onResume and unregistered in
 * onDestroyView.
 */
package app.feed.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.garnetec.app.R;
import com.garnetec.app.ui.activities.MyMainActivity;

import app.core.AppConfig;
import app.search.SearchHistoryUtils;
import app.notify.PrefsStore;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainTabsFragment extends Fragment {
    public final static String TAG = MainTabsFragment.class.getSimpleName();
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public String moduleVersion;

    public MainTabsFragment() {
        // Required empty public constructor
    }

    /**
     * Holds the fragment through a WeakReference, so the background load can check whether the
     * fragment is still reachable without keeping it from being collected.
     */
    public static class FragmentRef {
        public final WeakReference<MainTabsFragment> fragmentRef;

        public FragmentRef(MainTabsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        moduleVersion = PrefsStore.getModuleMubJsonVersion(requireContext());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tab_viewpager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPager2);
        tabLayout = view.findViewById(R.id.tabs);

        String themeApp = PrefsStore.getThemeApp(requireContext());
        boolean showShadow = themeApp.equals("LIGHT");
        // show the tab shadow only in the light theme
        view.findViewById(R.id.tabShadow).setVisibility(showShadow ? View.VISIBLE : View.GONE);

        if (AppConfig.isReduceVpDragSensitivity()) {
            // Reduce swipe sensitivity by enlarging the touch slop of the pager's inner RecyclerView.
            try {
                Field touchSlopField;
                // The first lookup fetches the pager's private inner RecyclerView. The same Field
                // variable is then reused for that view's slop, and any reflection failure is
                // swallowed, leaving the default slop.
                touchSlopField = ViewPager2.class.getDeclaredField("mRecyclerView");
                touchSlopField.setAccessible(true);
                RecyclerView recyclerView = (RecyclerView) touchSlopField.get(viewPager);
                touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
                touchSlopField.setAccessible(true);
                int touchSlop = (int) touchSlopField.get(recyclerView);
                // A slop of 16 px becomes 64 px, so a drag must travel four times as far before
                // the pager starts a swipe.
                touchSlopField.set(recyclerView, touchSlop * 4);
            } catch (Exception ignored) {
                // do nothing
            }
        }

        tabLayout.addOnTabSelectedListener(tabListener);
        reloadModule();
    }

    /**
     * Checks the reference before starting, then passes both the weak holder and a strong
     * reference to the runnable. The load runs on a fresh single-thread executor. Calling shutdown
     * right after execute lets the queued task finish but refuses new ones, so the thread ends
     * once the load completes. Exceptions are swallowed.
     */
    public final void reloadModule() {
        FragmentRef fragmentRef = new FragmentRef(this);
        try {
            MainTabsFragment fragment = fragmentRef.fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                ExecutorService exeSingle = Executors.newSingleThreadExecutor();
                Executors.newFixedThreadPool(3);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                exeSingle.execute(new CategoryLoadRunnable(fragmentRef, fragment));
                exeSingle.shutdown();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Serves pages from a list the caller fills. The position must be below fragments.size(), and
     * createFragment returns the stored instance rather than building a new one.
     */
    public static class TabPagerAdapter extends FragmentStateAdapter {
        public final List<Fragment> fragments;

        public TabPagerAdapter(Fragment fragment) {
            super(fragment);
            fragments = new ArrayList<>();
        }

        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MyMainActivity) requireActivity()).expandAppBar();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads the current stored version, but onViewStateRestored then replaces it with
        // this saved value. After recreation, onResume therefore compares against the value saved
        // here.
        outState.putString("module_mub_json_version", moduleVersion);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            moduleVersion = savedInstanceState.getString("module_mub_json_version");
        }
    }


    @Override
    public void onDestroyView() {
        if (tabLayout != null)
            tabLayout.removeOnTabSelectedListener(tabListener);
        // Pairs with the registration made in onResume, using the same listener instance.
        PrefsStore.unregisterPreferenceListener(requireContext(), prefListener);
        super.onDestroyView();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each lookup can return null when the inflated menu lacks that item, so each item is
        // checked before it is shown.
        MenuItem pinnedItem = menu.findItem(R.id.action_favorite);
        if (pinnedItem != null) {
            pinnedItem.setVisible(true);
        }
        MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
        if (refreshItem != null) {
            refreshItem.setVisible(true);
        }
        MenuItem recentItem = menu.findItem(R.id.action_recent_watched);
        if (recentItem != null) {
            recentItem.setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsStore.registerPreferenceListener(requireContext(), prefListener);

        // Track
        SearchHistoryUtils.trackScreen(requireContext(), "LIVE TV", TAG);

        // A null version skips the check, so a reload on resume happens only after a version has
        // been recorded.
        if (moduleVersion != null) {
            String storedVersion = PrefsStore.getModuleMubJsonVersion(requireContext());
            if (!storedVersion.equals(moduleVersion)) {
                moduleVersion = storedVersion;
                reloadModule();
            }
        }
    }

    public final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Selecting or leaving a tab does nothing here; only tapping the tab that is already
            // selected is reported, through PrefsStore.
            PrefsStore.toggleToolbarClicked(requireContext());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Built once per fragment, so the same object is passed to both register and unregister.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener =
            new ModuleVersionPrefListener(this);
}
