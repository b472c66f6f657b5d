/*
 * Hosts a tab strip over a ViewPager2 and triggers a background category load. onCreate caches the
 * module JSON version, and onViewCreated wires the views and starts the first load. onResume loads
 * again whenever the stored version differs from the cached one. The cached version also rides
 * through saved state, so a recreated fragment compares against the value it held before. Menu
 * items are shown in onPrepareOptionsMenu, and a nested adapter serves pages from a fragment list.
 */
package app.muv.posts;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.AppConfig;
import app.notify.PrefsStore;
import app.search.SearchHistoryUtils;

public class TabViewPagerFragment extends Fragment {

    public static final String TAG = TabViewPagerFragment.class.getSimpleName();
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public String muvVersion;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        muvVersion = PrefsStore.getModuleMuvJsonVersion(requireContext());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_viewpager, container, false);
    }

    @Override
    public void onDestroyView() {
        if (tabLayout != null) {
            // Removes the same listener instance added in onViewCreated; a fresh instance would
            // not match.
            tabLayout.removeOnTabSelectedListener(this.tabSelectedListener);
        }
        PrefsStore.unregisterPreferenceListener(requireContext(), preferenceListener);
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        final MenuItem favoriteItem = menu.findItem(R.id.action_favorite);
        if (favoriteItem != null) {
            favoriteItem.setVisible(true);
        }

        final MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
        if (refreshItem != null) {
            refreshItem.setVisible(true);
        }

        final MenuItem recentItem = menu.findItem(R.id.action_recent_watched);
        if (recentItem != null) {
            recentItem.setVisible(true);
        }

        final MenuItem requestItem = menu.findItem(R.id.menu_request);
        if (requestItem != null) {
            // TextUtils.isEmpty treats null and an empty string alike, so the request item is
            // hidden unless a contact address is configured.
            requestItem.setVisible(!TextUtils.isEmpty(AppConfig.getAppContactEmailMuv()));
        }

        final MenuItem toggleTitleItem = menu.findItem(R.id.menu_toggle_title);
        if (toggleTitleItem != null) {
            // The expression reduces to the stored preference alone: config true with preference
            // true gives true, config false with preference true gives true, and preference false
            // gives false.
            final boolean isShowTitle = AppConfig.isShowMuvTitle() && PrefsStore.isShowMuvTitle(requireContext())
                    || PrefsStore.isShowMuvTitle(requireContext());

            toggleTitleItem.setChecked(isShowTitle);
            toggleTitleItem.setVisible(true);
        }

        super.onPrepareOptionsMenu(menu);
    }

    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new ModulePrefsListener(this);

    public static class FragmentRef {
        public final WeakReference<TabViewPagerFragment> fragmentRef;

        public FragmentRef(TabViewPagerFragment fragmentRef) {
            this.fragmentRef = new WeakReference<>(fragmentRef);
        }
    }

    public final void reloadInBackground() {

        final FragmentRef fragmentRef = new FragmentRef(this);

        try {

            final TabViewPagerFragment fragment = fragmentRef.fragmentRef.get();
            // The weak reference was just made from this fragment, so get() returns it here; the
            // guard stops the load when the fragment is not attached or is being removed.
            if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
                return;
            }

            // A new single-thread executor is made per call; shutdown right after submitting lets
            // the queued task finish and then releases the thread.
            final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
            final Executor multiExecutor = Executors.newFixedThreadPool(3);
            final Handler uiThread = new Handler(Looper.getMainLooper());

            // Category loading runs off the main thread and receives both the weak wrapper and the
            // fragment itself.
            singleExecutor.execute(new CategoryLoadRunnable(fragmentRef, fragment));
            singleExecutor.shutdown();

        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsStore.registerPreferenceListener(requireContext(), preferenceListener);
        SearchHistoryUtils.trackScreen(requireContext(), "MOVIES", TAG);

        // With a null cached version no comparison is made. For example, cached 3 and stored 4
        // update the cache to 4 and reload, while equal values do nothing.
        if (muvVersion != null) {
            final String MuvVersion = PrefsStore.getModuleMuvJsonVersion(requireContext());
            if (!MuvVersion.equals(muvVersion)) {
                muvVersion = MuvVersion;
                reloadInBackground();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("module_muv_json_version", muvVersion);
    }

    /**
     * Each start expands the host's app bar; the host must be MyMainActivity or the cast throws
     * ClassCastException.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((MyMainActivity) requireActivity()).expandAppBar();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.viewPager2);
        tabLayout = view.findViewById(R.id.tabs);

        // Only the exact theme value LIGHT shows the shadow under the tabs; any other value hides
        // it.
        final boolean isLightApp = PrefsStore.getThemeApp(requireContext()).equals("LIGHT");
        view.findViewById(R.id.tabShadow).setVisibility(isLightApp ? View.VISIBLE : View.GONE);

        if (AppConfig.isReduceVpDragSensitivity()) {
            /* Raise the touch slop of the ViewPager2's inner RecyclerView */
            try {
                // "mRecyclerView" is the ViewPager2 field of its inner RecyclerView. Any reflection
                // failure leaves the default drag sensitivity in place.
                Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
                recyclerViewField.setAccessible(true);

                RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager);

                Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
                touchSlopField.setAccessible(true);

                // For example, a slop of 8 px becomes 32 px, so a drag must travel that far before
                // the pager begins to page.
                int touchSlop = (int) touchSlopField.get(recyclerView);
                touchSlopField.set(recyclerView, touchSlop * 4);       // four times the default touch slop

            } catch (Exception e) {

            }
        }

        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // Every view creation loads once, whatever the version check in onResume later finds.
        reloadInBackground();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // onViewStateRestored runs after onCreate, so this replaces the freshly read version
            // with the one held before recreation; onResume then reloads if the stored version
            // changed meanwhile.
            muvVersion = savedInstanceState.getString("module_muv_json_version");
        }
    }

    /**
     * Only reselecting the current tab acts, by calling PrefsStore.toggleToolbarClicked; selecting
     * or leaving a tab does nothing here.
     */
    public final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab g) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab g) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab g) {
            PrefsStore.toggleToolbarClicked(requireContext());
        }
    };

    /**
     * Serves pages straight from the fragments list: the page count is its size, so an empty list
     * shows no pages, and createFragment returns the stored instance at that position.
     */
    public static class TabPagerAdapter extends FragmentStateAdapter {

        public final List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }
}
