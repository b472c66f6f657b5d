/*
 * Hosts the video section: a ViewPager2 with a TabLayout whose tabs updateVideoData loads by
 * running TabLoadTask on a background thread, plus the shared options menu. jsonVersion holds the
 * module configuration version seen when the tabs were built; onResume compares it with PrefsStore
 * and reloads the tabs when it changed, and the value survives re-creation through saved state. On
 * view creation a one-time work request for YoutubeKindDetailWorker is queued, guarded by a
 * default preference flag. VideoPagerAdapter serves pages from a list of fragment instances.
 */
package app.post.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;

import com.google.android.material.tabs.TabLayout;
import com.garnetec.app.R;
import com.garnetec.app.service.youtube.YoutubeKindDetailWorker;
import com.garnetec.app.ui.activities.MyMainActivity;

import app.core.AppConfig;
import app.search.SearchHistoryUtils;
import app.notify.PrefsStore;
import app.util.DataUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("ConstantConditions")
public class VideoTabsFragment extends Fragment {
    /**
     * Screen name passed to SearchHistoryUtils.trackScreen.
     */
    public static final String TAG = VideoTabsFragment.class.getSimpleName();
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    /**
     * Module configuration version the current tabs reflect; null skips the change check in
     * onResume.
     */
    public String jsonVersion;

    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new TabPreferenceListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //We have options menu
        setHasOptionsMenu(true);
        //Check for new tabs
        jsonVersion = PrefsStore.getModuleVideoJsonVersion(requireContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_search, menu);
        //Notify super
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tab_viewpager,
                container, false);
    }

    @Override
    public void onDestroyView() {
        if ( tabLayout != null ) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        PrefsStore.unregisterPreferenceListener(requireContext(), preferenceListener);
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Shows favorites, refresh and recently watched; send appears only when a contact email is
        // configured, so an empty address hides it.
        MenuItem favs = menu.findItem(R.id.action_favorite);
        if ( favs != null ) favs.setVisible(true);
        MenuItem refresh = menu.findItem(R.id.menu_refresh);
        if ( refresh != null ) refresh.setVisible(true);
        MenuItem search = menu.findItem(R.id.action_recent_watched);
        if ( search != null ) search.setVisible(true);
        MenuItem send = menu.findItem(R.id.menu_send);
        if ( send != null ) {
            send.setVisible(!TextUtils.isEmpty(AppConfig.getAppContactEmail()));
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsStore.registerPreferenceListener(requireContext(), preferenceListener);
        SearchHistoryUtils.trackScreen(requireContext(), "VIDEO", TAG);

        // Reloads only when the stored version differs: holding 3 with 4 stored gives a reload and
        // keeps 4. The stored value must be non-null.
        if ( jsonVersion != null ) {
            String lastVersion = PrefsStore.getModuleVideoJsonVersion(requireContext());
            if ( !lastVersion.equals(jsonVersion) ) {
                jsonVersion = lastVersion;
                //Refresh list
                updateVideoData();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onViewStateRestored, after onViewCreated has already started a load.
        outState.putString("module_video_json_version", jsonVersion);
    }

    @Override
    public void onStart() {
        // Each start expands the app bar; the cast requires a MyMainActivity host.
        super.onStart();
        //Expand AppBarLayout
        ((MyMainActivity) requireActivity()).expandAppBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPager2);
        tabLayout = view.findViewById(R.id.tabs);
        // The tab shadow is visible only in the LIGHT theme.
        boolean isLight = PrefsStore.getThemeApp(requireContext()).equals("LIGHT");
        view.findViewById(R.id.tabShadow).setVisibility(isLight ? View.VISIBLE : View.GONE);
        //Reduce drag sensitivity
        if ( AppConfig.isReduceVpDragSensitivity() ) {
            // Reflection reaches ViewPager2's inner RecyclerView and multiplies its touch slop by
            // four, so 8 px becomes 32 px and a swipe must travel further before the pager takes
            // it; if a field cannot be reached, the default stays.
            try {
                Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
                recyclerViewField.setAccessible(true);
                RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager);

                Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
                touchSlopField.setAccessible(true);
                int touchSlop = (int) touchSlopField.get(recyclerView);
                touchSlopField.set(recyclerView, touchSlop * 4);
            } catch (Exception ignored) {}
        }
        //Add tab listener
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        boolean updated = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getBoolean("is_youtube_kinds_updated", false);

        String kindsUpdate = "kind_update_work";

        // The flag is written before the work is queued, so later view creations skip this block.
        if ( !updated ) {
            PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                    .putBoolean("is_youtube_kinds_updated", true).apply();

            Context context = requireContext();
            HashMap<String, Object> datum = new HashMap<>();
            // The input data is built from an empty map.
            Data data = new Data(datum);
            Data.toByteArrayInternal(data);

            WorkRequest.Builder workA = new OneTimeWorkRequest.Builder(
                    YoutubeKindDetailWorker.class
            );
            workA.setInputData(data);
            // Queued as unique work under the name kind_update_work.
            DataUtils.enqueueUniqueWork(context,
                    kindsUpdate, 2, (OneTimeWorkRequest) workA.build());
        }

        // Tabs are loaded on every view creation, apart from the version check.
        updateVideoData();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if ( savedInstanceState != null ) {
            // Can be null when nothing was saved, which turns off the change check in onResume.
            jsonVersion = savedInstanceState.getString("module_video_json_version");
        }
    }

    /**
     * Starts TabLoadTask on a new single-thread executor; shutdown lets that one task finish and
     * then ends the thread. Returns early if the fragment is detached or being removed, and any
     * exception is swallowed.
     */
    public final void updateVideoData() {
        FragmentHolder holder = new FragmentHolder(this);
        try {
            VideoTabsFragment fragment = holder.fragmentRef.get();
            //Ensure fragment is ready
            if ( fragment == null || !fragment.isAdded() || fragment.isRemoving() ) return;

            //Continue
            TabLoadTask task = new TabLoadTask(holder, fragment);

            ExecutorService bgExecutor = Executors.newSingleThreadExecutor();
            Executors.newFixedThreadPool(3);
            new Handler(Looper.getMainLooper());

            bgExecutor.execute(task);
            bgExecutor.shutdown();
        } catch (Exception ignored) {}
    }

    /**
     * Holds the fragment weakly so a running background task does not keep a destroyed fragment in
     * memory.
     */
    public static class FragmentHolder {
        public final WeakReference<VideoTabsFragment> fragmentRef;
        public FragmentHolder(VideoTabsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }
    }

    /**
     * Reselecting the current tab toggles the toolbar-clicked preference; selection changes do
     * nothing here.
     */
    public final TabLayout.OnTabSelectedListener tabSelectedListener =
            new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            PrefsStore.toggleToolbarClicked(requireContext());
        }
        @Override
        public void onTabSelected(TabLayout.Tab tab) {}
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {}
    };

    /**
     * Serves pages straight from the fragments list, so each position must be below its size and
     * the list must be filled before the pager asks for pages.
     */
    public static class VideoPagerAdapter extends FragmentStateAdapter {
        public final List<Fragment> fragments = new ArrayList<>();

        public VideoPagerAdapter(Fragment fragment) {
            super(fragment);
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

}
