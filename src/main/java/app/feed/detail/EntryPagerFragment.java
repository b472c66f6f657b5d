/*
 * Pages through entry details, one EntryDetailFragment per entry id, for a category, a feed or all
 * entries. The identifiers come from saved state, or else from the activity intent's "i_bundle",
 * and are saved again in onSaveInstanceState. onViewCreated starts a background load of the page
 * ids through PageIdsLoader and PositionRestoreTask on a single-thread executor.
 * pageChangeCallback keeps entryId on the shown page and reports each change to
 * PageChangeListener.
 */
package app.feed.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;

import app.data.AppRepository;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pages through entry details of a feed, a category or all entries.
 *
 * @see EntryDetailFragment
 */
public class EntryPagerFragment extends Fragment {
    public static final int DEFAULT_PAGE = 0;

    public ViewPager2 pager;
    public PageListener pageListener;
    public EntryPagerAdapter pagerAdapter;
    /**
     * Id of the entry on the current page, updated by onPageSelected and saved across recreation.
     */
    public int entryId;
    public int catId;
    public int feedId;
    public boolean isCategory;

    //============================================================
    // LIFECYCLE
    //============================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Saved state takes priority over the launch intent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 1. Inflate layout
        View view = inflater.inflate(R.layout.viewpager, container, false);

        // 2. Read identifiers from saved state or launch intent
        if (savedInstanceState != null) {
            // Saved-state keys default to -1, while missing intent keys read as 0; with no intent
            // bundle the fields keep their previous values.
            entryId = savedInstanceState.getInt("entry_id", -1);
            catId = savedInstanceState.getInt("cat_id", -1);
            feedId = savedInstanceState.getInt("feed_id", -1);
            isCategory = savedInstanceState.getBoolean("is_category");
        } else {
            Intent intent = requireActivity().getIntent();
            if (intent != null && intent.getExtras() != null) {
                Bundle bundle = intent.getBundleExtra("i_bundle");
                if (bundle != null) {
                    entryId = bundle.getInt("entry_id");
                    catId = bundle.getInt("cat_id");
                    feedId = bundle.getInt("feed_id");
                    isCategory = bundle.getBoolean("is_category");
                }
            }
        }

        // 3. Initialize paging components
        pagerAdapter = new EntryPagerAdapter(this);
        pager = view.findViewById(R.id.viewPager2);

        // Keeps one neighbouring page alive only when the remote flag is on; otherwise ViewPager2
        // keeps its default.
        if (FirebaseRemoteConfig.getInstance().getBoolean("is_allow_vp_offscreen_page_limit")) {
            pager.setOffscreenPageLimit(1);
        }

        // 4. Bind page-change callback
        pager.registerOnPageChangeCallback(pageChangeCallback);

        // onPageSelected casts this field back to PageChangeListener, because PageListener
        // declares no methods, so the field must hold that class.
        pageListener = new PageChangeListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (pager != null) {
            // The callback is a field of this fragment and runs on the pager, so it is removed
            // when the view goes.
            pager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written with the same keys that onCreateView reads back after recreation.
        outState.putInt("entry_id", entryId);
        outState.putInt("cat_id", catId);
        outState.putInt("feed_id", feedId);
        outState.putBoolean("is_category", isCategory);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Load list of IDs in background
        Bundle args = new Bundle();
        // The loader gets its own copy of the identifiers, so it does not read the fragment's
        // fields from its background thread.
        args.putInt("cat_id", catId);
        args.putInt("feed_id", feedId);
        args.putBoolean("is_category", isCategory);

        PageIdsLoader loader = new PageIdsLoader(this, args);
        try {
            EntryPagerFragment fragment = loader.fragmentRef.get();
            // The load starts only while the fragment is still attached.
            if (fragment != null && fragment.isAdded()) {
                // Only the single-thread executor runs the load
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Executors.newFixedThreadPool(3);
                new Handler(Looper.getMainLooper());
                // PositionRestoreTask runs on the worker thread. shutdown lets this queued task
                // finish and then ends the thread.
                executor.execute(new PositionRestoreTask(loader, fragment));
                executor.shutdown();
            }
        } catch (Exception e) {
        }
    }

    //============================================================
    // PAGE CHANGE CALLBACK
    //============================================================

    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            if (pagerAdapter == null) return;

            int[] pageIds = pagerAdapter.pageIds;
            // With no ids loaded yet, page changes leave entryId and the listener untouched.
            if (pageIds == null || pageIds.length <= 0) return;

            // For example, position 2 of ids [41, 37, 30] sets entryId to 30 and reports position
            // 2 out of 3.
            entryId = pageIds[position];
            ((PageChangeListener) pageListener).onPageChanged(position, pageIds.length);
        }
    };

    public interface PageListener {

    }

    //============================================================
    // ADAPTER
    //============================================================

    public static class EntryPagerAdapter extends FragmentStateAdapter {
        /**
         * Stays null until assigned; until then getItemCount returns 0.
         */
        public int[] pageIds;

        public EntryPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            if (pageIds == null || pageIds.length <= 0) {
                // Without ids, the fragment is created with no arguments, so it has no "entry_id".
                return new EntryDetailFragment();
            }

            int entryId = pageIds[position];
            EntryDetailFragment detailFragment = new EntryDetailFragment();
            Bundle bundle = new Bundle();
            // Each page gets only its entry id under "entry_id".
            bundle.putInt("entry_id", entryId);
            detailFragment.setArguments(bundle);

            return detailFragment;
        }

        @Override
        public int getItemCount() {
            return pageIds == null ? 0 : pageIds.length;
        }
    }

    //============================================================
    // INNER WORKERS
    //============================================================

    public static class PageIdsLoader {
        /**
         * Held weakly so the background load does not keep a destroyed fragment alive.
         */
        public final WeakReference<EntryPagerFragment> fragmentRef;
        public final Bundle args;

        public PageIdsLoader(EntryPagerFragment fragment, Bundle args) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.args = args;
        }

        /**
         * Returns null when the fragment is gone or detached, or when any query throws.
         * is_category wins over feed_id, a feed id above 0 limits the ids to that feed, and
         * otherwise every id is returned.
         */
        public final int[] loadFeedIds() {
            try {
                EntryPagerFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded()) return null;

                AppRepository repository = ((MyApplication) fragment.requireActivity().getApplicationContext()).getRepository();

                int[] pageIds = null;
                int feedId = args.getInt("feed_id", -1);
                boolean isCat = args.getBoolean("is_category");

                if (isCat) {
                    int catId = args.getInt("cat_id", -1);
                    pageIds = repository.database.entryDao().getIdsByCategory(catId);
                } else {
                    if (feedId > 0) {
                        pageIds = repository.database.entryDao()
                                .getIdsByFeed(feedId);
                    } else {
                        pageIds = repository.database.entryDao().getAllIds();
                    }
                }

                return pageIds;
            } catch (Exception e) {
                // silent failure
            }

            return null;
        }
    }

}
